// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
module com.lucanet.base {
    exports com.lucanet.base.collection.iterate;
    exports com.lucanet.base.collection.list;
    exports com.lucanet.base.collection.map;
    exports com.lucanet.base.collection.set;
    exports com.lucanet.base.sugar;
}
