package unnamed;

/** Text matching by suffix; the same test as {@link StringSuffix#endsWithText}. */
public final class StringMatch {
    private StringMatch() {
    }

    public static boolean matchText(String text, String suffix, boolean ignoreCase, int mask, Object unused) {
        return StringSuffix.endsWithText(text, suffix, ignoreCase, mask, unused);
    }
}
