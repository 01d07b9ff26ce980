/*
 * Tests ETL logging and replay over three databases: the main one holding t_etl_log, a backup log
 * database and a replay target. A local GreenMail SMTP server receives alert mail. Writes through
 * the tracked DAOs leave t_etl_log rows whose logData the marshaller turns back into entities, or
 * into bulk-update conditions and values. etlMaster.processEtl replays the pending rows into the
 * target. None of these tests is marked @Transactional, so each one uses its own ids (1xx, 2xx,
 * 3xx, 401).
 */
package steel.etl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import etlapp.AppEtlDao;
import etlapp.AppEtlEntity;
import steel.etl.dao.EtlLogDao;
import steel.share.syspara.SysParaManager;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
        "classpath:steel/etl/etl-test-context.xml", "classpath:steel/etl/etl-replay-context.xml" })
public class EtlTest {
    // Static so the mail server started before the class outlives each test instance and can be
    // stopped after the last test.
    private static GreenMail smtp;

    @Autowired
    private EtlTestDao etlTestDao;
    @Autowired
    private AppEtlDao appEtlDao;
    @Autowired
    private EtlLogDao etlLogDao;
    @Autowired
    private EtlLogService etlLogService;
    @Autowired
    private LogTunnelDataMarshaller marshaller;
    @Autowired
    private EtlMaster etlMaster;
    @Autowired
    @Qualifier("serviceHookInterceptor")
    private MethodInterceptor serviceHookInterceptor;
    @Autowired
    @Qualifier("sysParaManager")
    private SysParaManager sysParaManager;
    private JdbcTemplate mainDb;
    private JdbcTemplate backDb;
    private JdbcTemplate targetDb;

    @BeforeClass
    public static void startSmtp() throws Exception {
        // Binding port 0 lets the system pick a free port, which is read and released so GreenMail
        // can take it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // This runs before the test instance is prepared, and so before the Spring test context
        // loads, which lets the mail settings pick up the port through this system property.
        System.setProperty("steel.mail.port", "" + port);
    }

    @AfterClass
    public static void stopSmtp() {
        smtp.stop();
    }

    // Three data sources are chosen by bean name, one JdbcTemplate each, for direct SQL checks on
    // the main, backup and target databases.
    @Autowired
    public void setDataSources(@Qualifier("dataSource") DataSource main, @Qualifier("etlBackDataSource") DataSource back,
            @Qualifier("targetDataSource") DataSource target) {
        mainDb = new JdbcTemplate(main);
        backDb = new JdbcTemplate(back);
        targetDb = new JdbcTemplate(target);
    }

    private long logCount() {
        return mainDb.queryForObject("select count(*) from t_etl_log", Long.class);
    }

    @Test
    public void trackedWritesLeaveLogRowsWithPayloads() throws Exception {
        // The log query below takes rows from this id on, so only this test's writes are read.
        long start = etlLogService.allocateIdEtlLog();
        EtlTestEntity e = new EtlTestEntity(101L, "one", "X", new BigDecimal("1.00"), new Date());
        etlTestDao.add(e);
        e.setName("one2");
        etlTestDao.update(e);
        EtlTestEntity e2 = new EtlTestEntity(102L, "two", "X", null, null);
        etlTestDao.add(e2);
        etlTestDao.delete(e2);
        QueryEtlTestCond cond = new QueryEtlTestCond();
        cond.setStatus("X");
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("status", "Y");
        // With 102 already deleted, only 101 still has status "X", so the bulk update changes one
        // row.
        assertEquals(1, etlTestDao.bulkUpdate(cond, values));

        QueryEtlLogCond logCond = new QueryEtlLogCond();
        logCond.setStartIdEtlLog(start);
        logCond.setOrders("idEtlLog+");
        List<EtlLog> logs = etlLogDao.query(logCond, 0, 100);
        List<String> ops = new ArrayList<String>();
        for (EtlLog log : logs) {
            // Op type letter followed by the key. The bulk row has no key, so string concatenation
            // gives "Bnull".
            ops.add(log.getOpType() + log.getKey());
        }
        assertArrayEquals(new String[] { "C101", "U101", "C102", "D102", "Bnull" }, ops.toArray());
        // Each log row keeps the entity as it was at that write: the insert holds "one", the
        // update holds "one2".
        assertEquals("one", ((EtlTestEntity) marshaller.unmarshal(logs.get(0).getLogData()).getEntity()).getName());
        assertEquals("one2", ((EtlTestEntity) marshaller.unmarshal(logs.get(1).getLogData()).getEntity()).getName());
        LogTunnelData bulk = marshaller.unmarshal(logs.get(4).getLogData());
        assertEquals("X", ((QueryEtlTestCond) bulk.getCond()).getStatus());
        assertEquals("Y", bulk.getValues().get("status"));
        // The bulk payload's values gain idEtlLog, set to its own log row id, and entity 101
        // carries that same id after the update.
        assertEquals(logs.get(4).getIdEtlLog(), bulk.getValues().get("idEtlLog"));
        assertEquals(logs.get(4).getIdEtlLog(), etlTestDao.get(101L).getIdEtlLog());

        // inside a service call the log row waits for the outermost call to return
        final long before = logCount();
        // Wraps a Callable in a Spring proxy advised by serviceHookInterceptor, so the call runs
        // as a service call.
        ProxyFactory pf = new ProxyFactory(new Callable<Long>() {
            public Long call() {
                etlTestDao.add(new EtlTestEntity(103L, "three", "X", null, null));
                return logCount();
            }
        });
        pf.addAdvice(serviceHookInterceptor);
        // Inside the call, the log count has not moved yet. The new row appears only after the
        // outermost call returns, giving before + 1.
        assertEquals(before, ((Callable<?>) pf.getProxy()).call());
        assertEquals(before + 1, logCount());
    }

    @Test
    public void refusedLogGoesToBackupThenAlertMail() throws Exception {
        EtlTestEntity e = new EtlTestEntity(201L, "a", "A", null, null);
        long id = etlLogService.allocateIdEtlLog();
        // A row with this id is already in the main log table, so writing the log for entity 201
        // under the same id is refused there, and the row ends up in the backup database with key
        // "201".
        mainDb.update("insert into t_etl_log (id_etl_log) values (?)", id);
        e.setIdEtlLog(id);
        etlLogService.logInsert(e);
        assertEquals("201", backDb.queryForObject("select key from t_etl_log where id_etl_log = ?", String.class, id));

        // refused by both databases: two failed inserts reach etl.alert.condition
        sysParaManager.setString("etl.alert.condition", "2");
        // Alerts are sent to this address once the failure count reaches the condition.
        sysParaManager.setString("etl.alert_emailto", "ops@example.test");
        // Each pass occupies the new id in both the main and the backup database, so both writes
        // fail. The two passes give two failures, which meets the condition of 2.
        for (int i = 0; i < 2; i++) {
            id = etlLogService.allocateIdEtlLog();
            mainDb.update("insert into t_etl_log (id_etl_log) values (?)", id);
            backDb.update("insert into t_etl_log (id_etl_log) values (?)", id);
            e.setIdEtlLog(id);
            etlLogService.logInsert(e);
        }
        // Waits up to 10 seconds for one message. waitForIncomingEmail returns false on timeout,
        // and the assertion fails in that case.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("ETLLOG入库失败", mail.getSubject());
        String body = (String) mail.getContent();
        // Besides the failure count, the body must list the last failed row as its log id followed
        // by the key 201.
        assertTrue(body, body.contains("EtlLog入库失败,2条记录") && body.contains(id + "#201#"));
    }

    @Test
    public void replaysPendingRowsIntoTheTarget() throws Exception {
        // The target already holds 303 with an id_etl_log far above the ids this test allocates,
        // which makes the target's copy the later one.
        targetDb.update("insert into t_etl_test (id, name, id_etl_log) values (303, 'newer', 999999999)");
        EtlTestEntity a = new EtlTestEntity(301L, "a", "R", new BigDecimal("3.00"), new Date());
        etlTestDao.add(a);
        a.setName("a2");
        etlTestDao.update(a);
        EtlTestEntity b = new EtlTestEntity(302L, "b", "R", null, null);
        etlTestDao.add(b);
        etlTestDao.add(new EtlTestEntity(303L, "older", "R", null, null));
        QueryEtlTestCond cond = new QueryEtlTestCond();
        cond.setStatus("R");
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("status", "S");
        etlTestDao.bulkUpdate(cond, values);
        // Expected target state: 301 as name a2 with status S; 302 added and then deleted, so
        // absent; 303 logged with "older".
        etlTestDao.delete(b);

        etlMaster.processEtl();

        Map<String, Object> row = targetDb.queryForMap("select name, status, amount from t_etl_test where id = 301");
        assertEquals("a2", row.get("NAME"));
        assertEquals("S", row.get("STATUS"));
        // compareTo ignores scale, so 3.00 and an equal value of another scale both pass.
        assertEquals(0, new BigDecimal("3.00").compareTo((BigDecimal) row.get("AMOUNT")));
        assertEquals(0L, (long) targetDb.queryForObject("select count(*) from t_etl_test where id = 302", Long.class));
        // the target's copy of 303 is later than the logged writes: kept as it is
        row = targetDb.queryForMap("select name, status from t_etl_test where id = 303");
        assertEquals("newer", row.get("NAME"));
        assertNull(row.get("STATUS"));

        // After replay, no log row with an op_time may keep a tgt2_status other than '1' or a
        // tgt1_status other than '0'.
        assertEquals(0L, (long) mainDb.queryForObject(
                "select count(*) from t_etl_log where op_time is not null and tgt2_status <> '1'", Long.class));
        assertEquals(0L, (long) mainDb.queryForObject(
                "select count(*) from t_etl_log where op_time is not null and tgt1_status <> '0'", Long.class));
    }

    @Test
    public void replaysAnEntityOfTheApplicationsOwnPackage() {
        // An entity from the etlapp package, outside steel, must also be logged and replayed into
        // t_etl_app.
        AppEtlEntity e = new AppEtlEntity();
        e.setId(401L);
        e.setName("app");
        appEtlDao.add(e);
        etlMaster.processEtl();
        assertEquals("app", targetDb.queryForObject("select name from t_etl_app where id = 401", String.class));
    }
}
