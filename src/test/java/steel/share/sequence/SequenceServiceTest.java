/*
 * Checks SequenceService counters kept per sequence type and section: getSequence returns the next
 * value, getNowSequence the value the next getSequence will return, adjustSequence sets that next
 * value, and deleteSequence restarts a counter at 1. Sections "0", "1" and null count apart from
 * each other, and an unknown type throws NotFoundSequenceConfigException.
 */
package steel.share.sequence;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.SequenceTypes;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class SequenceServiceTest {

	@Autowired
	private SequenceService sequenceService;

	@Test
	public void nextCurrentAndAdjustedValuesAcrossCalls() {
		assertEquals(Long.valueOf(1), sequenceService.getSequence(SequenceTypes.ACCT_NO, "0"));
		assertEquals(Long.valueOf(2), sequenceService.getSequence(SequenceTypes.ACCT_NO, "0"));
		// After 1 and 2, getNowSequence reports 3 without using it, so the following getSequence
		// also returns 3.
		assertEquals(Long.valueOf(3), sequenceService.getNowSequence(SequenceTypes.ACCT_NO, "0"));
		assertEquals(Long.valueOf(3), sequenceService.getSequence(SequenceTypes.ACCT_NO, "0"));

		// After the adjustment the next value handed out is exactly 100.
		sequenceService.adjustSequence(SequenceTypes.ACCT_NO, "0", 100);
		assertEquals(Long.valueOf(100), sequenceService.getSequence(SequenceTypes.ACCT_NO, "0"));
		// another section, and the null (default) section, count on their own
		assertEquals(Long.valueOf(1), sequenceService.getSequence(SequenceTypes.ACCT_NO, "1"));
		assertEquals(Long.valueOf(1), sequenceService.getSequence(SequenceTypes.ACCT_NO, null));
		assertEquals(Long.valueOf(2), sequenceService.getSequence(SequenceTypes.ACCT_NO, null));
	}

	@Test
	public void createdSequenceStartsAtItsStartValueAndDeleteRestartsIt() {
		// A created sequence starts at 1, as the next assertion shows.
		sequenceService.createSequence(SequenceTypes.BATCH_PROCESS_ID, "x");
		assertEquals(Long.valueOf(1), sequenceService.getSequence(SequenceTypes.BATCH_PROCESS_ID, "x"));
		assertEquals(Long.valueOf(2), sequenceService.getSequence(SequenceTypes.BATCH_PROCESS_ID, "x"));
		// After the delete the same type and section start over at 1.
		sequenceService.deleteSequence(SequenceTypes.BATCH_PROCESS_ID, "x");
		assertEquals(Long.valueOf(1), sequenceService.getSequence(SequenceTypes.BATCH_PROCESS_ID, "x"));
	}

	@Test(expected = NotFoundSequenceConfigException.class)
	public void unknownTypeIsRefused() {
		// A type with no configuration is refused rather than started at 1.
		sequenceService.getSequence("steel.no_such_type", "0");
	}
}
