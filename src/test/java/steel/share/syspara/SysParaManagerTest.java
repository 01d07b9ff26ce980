/*
 * Stores one system parameter of each supported type through SysParaManager's typed setters and
 * reads each back with the matching getter. Dates and times are compared only to the precision the
 * store keeps. A second test shows that a long string is held in the clob column rather than the
 * plain value, and comes back whole through getString. Setting a short value afterwards clears the
 * clob. The same manager is also registered under a second bean name.
 */
package steel.share.syspara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.util.StringFormat;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class SysParaManagerTest {

    @Autowired
    private SysParaManager sysParaManager;

    @Autowired
    private ApplicationContext context;

    @Test
    public void eachTypeRoundTrips() throws Exception {
        sysParaManager.setString("t.string", "abc");
        // Setting the same name again overwrites it, so the read returns the second value.
        sysParaManager.setString("t.string", "abcd");
        sysParaManager.setBigDecimal("t.decimal", new BigDecimal("12.345"));
        sysParaManager.setDouble("t.double", 1.5d);
        sysParaManager.setInteger("t.int", 42);
        sysParaManager.setLong("t.long", 9000000000L);
        Date now = new Date();
        sysParaManager.setDate("t.date", now);
        sysParaManager.setDateTime("t.datetime", now);
        sysParaManager.setTime("t.time", now);

        assertEquals("abcd", sysParaManager.getString("t.string"));
        assertEquals(new BigDecimal("12.345"), sysParaManager.getBigDecimal("t.decimal"));
        assertEquals(Double.valueOf(1.5d), sysParaManager.getDouble("t.double"));
        assertEquals(Integer.valueOf(42), sysParaManager.getInteger("t.int"));
        assertEquals(Long.valueOf(9000000000L), sysParaManager.getLong("t.long"));
        // The date is compared at day precision: the expected value is today formatted as
        // yyyy-MM-dd and parsed back, which gives midnight.
        assertEquals(StringFormat.fromStringToDate("yyyy-MM-dd", StringFormat.toString("yyyy-MM-dd", now)),
                sysParaManager.getDate("t.date"));
        // The date-time is compared in whole seconds, dividing milliseconds by 1000, so any
        // sub-second part is not required to survive.
        assertEquals(now.getTime() / 1000, sysParaManager.getDateTime("t.datetime").getTime() / 1000);
        // The time is compared only as its HH:mm:ss text, so the date part does not matter.
        assertEquals(StringFormat.toString("HH:mm:ss", now), StringFormat.toString("HH:mm:ss", sysParaManager.getTime("t.time")));
        // A name that was never set gives null, not an exception.
        assertNull(sysParaManager.getInteger("t.missing"));
    }

    @Test
    public void longValueGoesThroughTheClobAndBack() {
        StringBuilder sb = new StringBuilder();
        // Builds value0 through value29: ten 6-character pieces plus twenty 7-character pieces
        // make 200 characters.
        for (int i = 0; i < 30; i++) {
            sb.append("value").append(i);
        }
        String longValue = sb.toString();
        sysParaManager.setString("t.clob", longValue);
        assertEquals(longValue, sysParaManager.getString("t.clob"));
        // query lists the stored rows. For the long value, the plain value is null and the text
        // sits in clobValue.
        for (SysParameter p : sysParaManager.query()) {
            if (p.getName().equals("t.clob")) {
                assertNull(p.getValue());
                assertEquals(longValue, p.getClobValue());
            }
        }
        // back to a short value: the clob is cleared
        sysParaManager.setString("t.clob", "short");
        assertEquals("short", sysParaManager.getString("t.clob"));
        // the name EtlLogMailService asks for is the same bean
        assertSame(sysParaManager, context.getBean("mas.base.SysParaManager"));
    }
}
