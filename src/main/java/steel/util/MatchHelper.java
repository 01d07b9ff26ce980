package steel.util;

/**
 * Applies several matchers to one object.
 */
public class MatchHelper {
    /**
     * With isMatchAll true every matcher must match, otherwise any one is enough.
     */
    public static <T> boolean match(T obj, Matcher<T>[] matchers, boolean isMatchAll) {
        for (Matcher<T> matcher : matchers) {
            // Stops at the first deciding matcher. With no matchers the result is isMatchAll.
            if (matcher.matches(obj) != isMatchAll) {
                return !isMatchAll;
            }
        }
        return isMatchAll;
    }
}
