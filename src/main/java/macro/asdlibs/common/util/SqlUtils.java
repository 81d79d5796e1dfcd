package macro.asdlibs.common.util;

/**
 * Turns values into SQL literals for the queries the DAOs build.
 */
public class SqlUtils {

    public static String toSqlValue(int value) {
        return String.valueOf(value);
    }
}
