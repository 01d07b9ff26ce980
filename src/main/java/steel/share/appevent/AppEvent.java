/*
 * Base for in-process events: subclasses supply the type string that routes them to subscribers,
 * and each event carries a settable generation time.
 */
package steel.share.appevent;

import java.util.Date;

public abstract class AppEvent {

    private Date generateTime;

    public abstract String getAppEventType();

    public Date getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(Date generateTime) {
        this.generateTime = generateTime;
    }

}
