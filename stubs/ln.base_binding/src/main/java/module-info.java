// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
module ln.base_binding {
    exports ln.base_binding.bool;
    exports com.lucanet.binding.collection.list;
}
