package unnamed;

/** "Ends with" for strings, with optional arguments passed as a mask. */
public final class StringSuffix {
    private StringSuffix() {
    }

    /** Bit 2 of the mask means ignoreCase was not given, so it is false. */
    public static boolean endsWithText(String text, String suffix, boolean ignoreCase, int mask, Object unused) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
