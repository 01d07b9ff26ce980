/*
 * One-method mapping from an input value to an output value, applied per element by
 * CollectionUtil.convert.
 */
package steel.util;

public interface Convertor<I, O> {
    public O convert(I input);
}
