/*
 * Generic one-method contract that turns a value of type S into a T.
 */
package steel.share.excel;

public interface ObjectConvertor<S,T> {
    public T convert(S s);
}
