// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
module ln.base_util {
    exports ln.base_util;
}
