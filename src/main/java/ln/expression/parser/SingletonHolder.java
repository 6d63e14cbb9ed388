package ln.expression.parser;

/**
 * Holds the single shared instance of this class.
 */
class SingletonHolder {

    private SingletonHolder() { }

    static final SingletonHolder instance = new SingletonHolder();

}
