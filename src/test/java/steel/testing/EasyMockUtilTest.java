/*
 * Checks that EasyMockUtil.eqException lets an EasyMockArgMatcher decide whether an Exception
 * argument meets a recorded expectation. A mock accepts a call whose exception message matches. It
 * rejects, with an AssertionError, a call whose message differs.
 */
package steel.testing;

import static org.junit.Assert.fail;

import org.easymock.EasyMock;
import org.junit.Test;

public class EasyMockUtilTest {

    public interface Alarm {
        void raise(String source, Exception error);
    }

    /**
     * Matches any non-null exception whose message equals the text exactly, whatever its class.
     */
    private static EasyMockArgMatcher<Exception> messageIs(final String text) {
        return new EasyMockArgMatcher<Exception>() {
            public boolean match(Exception actual) {
                return actual != null && text.equals(actual.getMessage());
            }
        };
    }

    @Test
    public void customMatcherChecksTheArgumentOfAnExpectation() {
        Alarm alarm = EasyMock.createMock(Alarm.class);
        // Records one expected call: the source "batch" and an exception with the message "disk
        // full".
        alarm.raise(EasyMock.eq("batch"), EasyMockUtil.eqException(messageIs("disk full")));
        EasyMock.replay(alarm);
        alarm.raise("batch", new IllegalStateException("disk full"));
        EasyMock.verify(alarm);

        Alarm strict = EasyMock.createMock(Alarm.class);
        strict.raise(EasyMock.eq("batch"), EasyMockUtil.eqException(messageIs("disk full")));
        EasyMock.replay(strict);
        try {
            // The message differs, so the mock treats this as an unexpected call and throws
            // AssertionError at the call itself.
            strict.raise("batch", new IllegalStateException("timeout"));
            fail();
        } catch (AssertionError expected) {
        }
    }
}
