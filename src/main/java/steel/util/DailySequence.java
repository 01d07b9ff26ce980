/*
 * A Sequence whose value checks for a change of calendar day. initialize records the date the
 * current cycle started. Both value reads call the inherited reset first, while holding this
 * object's lock. needReset reports true once the sequence is initialized and the recorded date is
 * no longer today.
 */
package steel.util;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class DailySequence extends Sequence {
    private Date initDate;
    
    public DailySequence() {
        super();
    }
    
    public DailySequence(long minValue, long maxValue, long increment, long startValue, boolean isCycle) {
        super(minValue, maxValue, increment, startValue, isCycle);
    }
    
    @Override
    public synchronized long currentValue() {
        // The reset check runs on every access, so a day change is noticed on the first read after
        // midnight.
        reset();
        return super.currentValue();
    }
    
    @Override
    public synchronized long nextValue() {
        reset();
        return super.nextValue();
    }
    
    @Override
    protected void initialize() {
        // The date is recorded before the parent initialization, so needReset compares against the
        // start of this cycle.
        initDate = new Date();
        super.initialize();
    }

    @Override
    protected boolean needReset() {
        // Before initialization there is nothing to compare, so no reset is requested. isSameDay
        // compares calendar fields in the default time zone.
        if (isInitialized()) {
            // Not same day, will reset
            return !DateUtils.isSameDay(initDate, new Date());
        }
        return false;
    }
}
