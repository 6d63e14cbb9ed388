package ln.expression.parser;

/**
 * The value of NIL: its single shared instance stands for null in a formula.
 */
class NullValue {

    /**
     * The constructor is private, so NULLINSTANCE is the only instance and identity comparison
     * with it is enough.
     */
    private NullValue() { }

    static final NullValue NULLINSTANCE = new NullValue();

}
