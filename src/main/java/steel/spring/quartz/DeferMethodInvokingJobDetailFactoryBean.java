/*
 * Extends Spring's Quartz method-invoking job detail factory so that job runs are skipped during a
 * startup delay. init records the time after construction, and invoke returns null without calling
 * the target until deferStartupTime milliseconds have passed since then.
 */
package steel.spring.quartz;

import java.lang.reflect.InvocationTargetException;

import javax.annotation.PostConstruct;

import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;

public class DeferMethodInvokingJobDetailFactoryBean extends MethodInvokingJobDetailFactoryBean {
    /**
     * Stays 0 if init is never called, which makes the elapsed time huge, so no call is deferred.
     */
    private long startTs;
    private long deferStartupTime;
    
    @PostConstruct
    public void init() {
        // init job begin time
        startTs = System.currentTimeMillis();
    }
    
    @Override
    public Object invoke() throws InvocationTargetException, IllegalAccessException {
        // Example: with deferStartupTime 30000, a call 10000 ms after init gives 10000 < 30000 and
        // is skipped. The default of 0 defers nothing.
        if ((System.currentTimeMillis() - startTs) < deferStartupTime) {
            return null;
        }
        
        return super.invoke();
    }

    public long getDeferStartupTime() {
        return deferStartupTime;
    }

    public void setDeferStartupTime(long deferStartupTime) {
        this.deferStartupTime = deferStartupTime;
    }
}
