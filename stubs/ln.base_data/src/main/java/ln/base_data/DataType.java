// Stand-in for the maker's library, which is not served: only the members ln.expression calls.
package ln.base_data;

@FunctionalInterface
public interface DataType<D extends Data> {

    D convert(Data data);
}
