package welvilio.com.welvilio.agent.android;

/**
 * Ids from names and error ids from raw codes.
 */
public final class IdHash {
    /**
     * String.hashCode is fixed by the language, so a name gets the same hash on every run.
     */
    public static long hashName(String name) {
        return name.hashCode() & 0xFFFFFFFFL;
    }

    /**
     * A positive int id.
     */
    public static long toId(long hash) {
        return hash & 0x7FFFFFFFL;
    }

    /**
     * 0 for success, otherwise the error category base.
     */
    public static int toErrorId(int code, int base) {
        return code == 0 ? 0 : base;
    }
}
