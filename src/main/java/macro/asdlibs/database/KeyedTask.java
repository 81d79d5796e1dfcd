/*
 * Abstract task holding a fixed key and an optional Runnable, null by default.
 */
package macro.asdlibs.database;

public abstract class KeyedTask {

    protected final String key;
    public Runnable runnable = null;

    public KeyedTask(final String key) {
        this.key = key;
    }

}
