/*
 * Registers a typed matcher with EasyMock; the returned null fills the argument slot.
 */
package steel.testing;

import org.easymock.EasyMock;

public class EasyMockUtil {
    public static <T> T eqException(EasyMockArgMatcher<T> matcher) {
        EasyMock.reportMatcher(matcher);
        return null;
    }
}
