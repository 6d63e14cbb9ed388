// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
module ln.base_lang {
    requires transitive ln.base_data;

    exports ln.base_locale;
}
