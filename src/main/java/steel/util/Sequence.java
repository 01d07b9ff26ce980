/*
 * Thread-safe counter that hands out long values starting at startValue and moving by increment,
 * either wrapping or failing at the bounds. The first nextValue call only initializes and returns
 * startValue; later calls add the increment. reset clears the initialized flag so the next
 * nextValue starts over, and currentValue can be read only after initialization. Every public
 * method locks on the instance, and the protected hooks run while that lock is held.
 */
package steel.util;

public class Sequence {
    private long currentValue;
    /**
     * Defaults for the no-argument constructor: values 1 to Long.MAX_VALUE, step 1, cycling.
     */
    private long startValue = 1;
    private long increment = 1;
    private long minValue = 1;
    private long maxValue = Long.MAX_VALUE;
    private boolean isCycle = true;
    private boolean isInitialized = false;

    public Sequence() {

    }

    /**
     * @param minValue   最小值
     * @param maxValue   最大值
     * @param increment  自增值
     * @param startValue 起始值
     * @param isCycle    是否循环
     */
    public Sequence(long minValue,
                    long maxValue,
                    long increment,
                    long startValue,
                    boolean isCycle) {
        // Equal bounds are rejected, startValue must lie within [minValue, maxValue], and a
        // negative increment counts down.
        if (minValue >= maxValue) {
            throw new IllegalArgumentException("The minValue must be less than maxValue.");
        }

        if (increment == 0) {
            throw new IllegalArgumentException("The increment must be a non-zero long.");
        }

        if (startValue > maxValue) {
            throw new IllegalArgumentException("The startValue cannot be more than maxValue.");
        }

        if (startValue < minValue) {
            throw new IllegalArgumentException("The startValue cannot be less than minValue.");
        }

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.increment = increment;
        this.startValue = startValue;
        this.isCycle = isCycle;
    }


    /**
     * 获取下一个序列值。
     * 
     * @return long
     */
    public synchronized long nextValue() {
        if (isInitialized) {

            // Wrapping jumps to the opposite bound without carrying the remainder: with min 1, max
            // 3 and step 2 starting at 1, the values are 1, 3, 1, 3; counting down below minValue
            // restarts at maxValue.
            long nextVal = currentValue + increment;

            if (nextVal < minValue) {
                if (!isCycle) {
                    throw new RuntimeException("The nextValue goes below minValue.");
                } else {
                    currentValue = maxValue;
                }
            } else if (nextVal > maxValue) {
                if (!isCycle) {
                    throw new RuntimeException("The nextValue exceeds maxValue.");
                } else {
                    currentValue = minValue;
                }
            } else {
                currentValue = nextVal;
            }

        } else {
            initialize();
        }

        return currentValue;
    }


    /**
     * 获取当前序列值。
     * 
     * @return long
     */
    public synchronized long currentValue() {
        if (isInitialized) {
            return currentValue;
        } else {
            throw new RuntimeException("The sequence isn't initialized.");
        }
    }

    
    /**
     * 重置序列为未初始化状态。
     * 
     * @return Sequence
     */
    public synchronized Sequence reset() {
        return reset(false);
    }


    /**
     * 重置序列为未初始化状态。
     * 
     * @return Sequence
     */
    public synchronized Sequence reset(boolean isForce) {
        // Without force, the flag is cleared only when needReset agrees, which by default is when
        // the sequence is already initialized.
        if (isForce || needReset()) {
            isInitialized = false;
        }
        return this;
    }


    /**
     * 是否已经被初始化。
     * 
     * @return boolean
     */
    public synchronized boolean isInitialized() {
        return this.isInitialized;
    }


    /**
     * 判断是否需要重置。
     * 
     * @return boolean
     */
    protected boolean needReset() {
        return isInitialized;
    }


    /**
     * 初始化序列的当前值为起始值。
     */
    protected void initialize() {
        currentValue = startValue;
        isInitialized = true;
    }
}
