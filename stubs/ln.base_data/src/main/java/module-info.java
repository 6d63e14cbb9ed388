// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
module ln.base_data {
    exports ln.base_data;
    exports ln.base_data.exception;
    exports ln.base_data.locale;
    exports ln.base_data.num;
    exports ln.base_data.other;
    exports ln.base_data.text;
    exports ln.base_data.time.period;
    exports ln.base_data.time.point;
    exports ln.base_data.uri;
}
