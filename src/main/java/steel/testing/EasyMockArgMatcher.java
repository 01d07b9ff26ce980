/*
 * Adapts EasyMock's untyped argument matcher to a typed match method. Subclasses implement match,
 * and matches performs the unchecked cast to T.
 */
package steel.testing;

import org.easymock.IArgumentMatcher;

public abstract class EasyMockArgMatcher<T> implements IArgumentMatcher {
    public abstract boolean match(T expected);
    
    @Override
    public void appendTo(StringBuffer buffer) {
        buffer.append("Custom arg matcher");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean matches(Object expected) {
        return match((T) expected);
    }

}
