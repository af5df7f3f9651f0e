package unnamed;

import java.util.Objects;

/** Null checks for values that must be present; each failure names what was null. */
public final class Checks {
    private Checks() {
    }

    public static void requireParam(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void requireValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static boolean isSame(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
