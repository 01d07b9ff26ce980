/*
 * Calls service beans whose methods carry @OpLogMethod and @OpArg, then queries OpLogService to
 * check the log written for each call: name, type, level, the operator id and IP taken from
 * OperLogContext, status, the key string and one property per mapped argument. The beans come from
 * opLogTestContext.xml; refundService is injected by its interface while the annotation sits on
 * the implementing method. A third test puts entries into the static OpLogCache.methodMap from two
 * threads at once and counts that none are lost.
 */
package steel.share.oplog;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.share.oplog.annotation.OpArg;
import steel.share.oplog.annotation.OpArgMap;
import steel.share.oplog.annotation.OpLogMethod;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/share/oplog/opLogTestContext.xml" })
public class OpLogTest {

	public static class Account {
		private final String accountNo;
		private final String owner;

		public Account(String accountNo, String owner) {
			this.accountNo = accountNo;
			this.owner = owner;
		}

		public String getAccountNo() {
			return accountNo;
		}

		public String getOwner() {
			return owner;
		}
	}

	public static class TransferService {
		/**
		 * A key property of "" takes the argument value itself, while "accountNo" reads that
		 * property of the Account argument.
		 */
		@OpLogMethod(opName = "transfer", opType = "T", logLevel = OpLog.LOG_LEVEL_MID, keyProperties = { "", "accountNo" })
		public String transfer(@OpArg(@OpArgMap(name = "amount")) BigDecimal amount,
				@OpArg({ @OpArgMap(name = "account", property = "accountNo"), @OpArgMap(name = "owner", property = "owner") }) Account to,
				@OpArg(@OpArgMap(name = "tags")) List<String> tags) {
			return "sent " + amount + " to " + to.getAccountNo();
		}
	}

	public interface RefundService {
		String refund(String accountNo);
	}

	public static class RefundServiceImpl implements RefundService {
		@OpLogMethod(opName = "refund", opType = "R", keyProperties = "")
		public String refund(@OpArg(@OpArgMap(name = "account")) String accountNo) {
			return "refunded " + accountNo;
		}
	}

	@Autowired
	private TransferService transferService;

	@Autowired
	private RefundService refundService;

	@Autowired
	private OpLogService opLogService;

	@Test
	public void annotatedCallWritesAQueryableOpLog() {
		// Operator id and IP are set on OperLogContext before the call and must appear in the log
		// it writes.
		OperLogContext.setCurrentOperId("clerk1");
		OperLogContext.setCurrentOperIp("127.0.0.1");

		assertEquals("sent 1234.5 to 6222",
				transferService.transfer(new BigDecimal("1234.5"), new Account("6222", "Alice"), Arrays.asList("a", "b")));

		QueryOpLogCond cond = new QueryOpLogCond();
		// Wrapping the account number in % matches it anywhere in the stored key string.
		cond.setOpKeys("%6222%");
		List<OpLog> logs = opLogService.query(cond, 0, -1).getElements();
		assertEquals(1, logs.size());
		OpLog log = logs.get(0);
		assertEquals("transfer", log.getOpName());
		assertEquals("T", log.getOpType());
		assertEquals(OpLog.LOG_LEVEL_MID, log.getLogLevel());
		assertEquals("clerk1", log.getOperId());
		assertEquals("127.0.0.1", log.getOpIP());
		assertEquals(OpLog.OP_STATUS_SUCC, log.getOpStatus());
		// Going by the expected values, the amount is written with a thousands separator as
		// "1,234.5", each key value is followed by a comma, and the list gives each element
		// followed by a comma.
		assertEquals("1,234.5,6222,a,b,,", log.getOpKeys());
		assertEquals("1,234.5", log.getOpProperties().get("amount"));
		assertEquals("6222", log.getOpProperties().get("account"));
		assertEquals("Alice", log.getOpProperties().get("owner"));
		assertEquals("a,b,", log.getOpProperties().get("tags"));

		// With the key condition cleared, an operator-id pattern and the operation name still find
		// the entry, and adding a non-matching type drops it, so the conditions apply together.
		cond.setOpKeys(null);
		cond.setOperId("clerk%");
		cond.setOpName("transfer");
		assertEquals(1, opLogService.query(cond, 0, -1).getElements().size());
		cond.setOpType("X");
		assertEquals(0, opLogService.query(cond, 0, -1).getElements().size());
	}

	@Test
	public void annotationOnTheImplementationOfAnInterfaceIsLogged() {
		assertEquals("refunded 7333", refundService.refund("7333"));
		QueryOpLogCond cond = new QueryOpLogCond();
		cond.setOpName("refund");
		List<OpLog> logs = opLogService.query(cond, 0, -1).getElements();
		assertEquals(1, logs.size());
		// The single "" key property gives the plain argument value followed by a comma.
		assertEquals("7333,", logs.get(0).getOpKeys());
		assertEquals("7333", logs.get(0).getOpProperties().get("account"));
	}

	@Test
	public void concurrentFirstCallsKeepEveryCachedMethod() throws Exception {
		// Every entry gets the same method object; only the keys matter for the count.
		Method method = RefundService.class.getMethod("refund", String.class);
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			final String prefix = "race" + t + "_";
			threads[t] = new Thread(() -> {
				// Each thread uses its own key prefix, so all 100000 keys are distinct and each
				// must be present afterwards.
				for (int i = 0; i < 50000; i++) {
					OpLogCache.methodMap.put(prefix + i, method);
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		int cached = 0;
		for (int t = 0; t < threads.length; t++) {
			for (int i = 0; i < 50000; i++) {
				// Removing while counting also clears the test entries from the static map.
				cached += OpLogCache.methodMap.remove("race" + t + "_" + i) != null ? 1 : 0;
			}
		}
		assertEquals(100000, cached);
	}
}
