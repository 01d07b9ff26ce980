/*
 * Spring-wired tests that pass exceptions through AppExceptionMessageService.processMessage and
 * then check getMessage. Known codes get their resolved texts with arguments filled in, while an
 * unknown code yields a text that still contains that code.
 */
package steel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class AppExceptionMessageServiceImplTest {

	@Autowired
	private AppExceptionMessageService appExceptionMessageService;

	@Test
	public void fillsTextsFromCodes() {
		// L01 is the only argument, so the resolved text must show it where its placeholder
		// stands.
		AppBizException abe = new AppBizException(AppExcCodes.ACCT_NOT_FOUND_LEDGER_ID, "Not found ledgerId=[{0}].", "L01");
		appExceptionMessageService.processMessage(abe);
		assertEquals("No ledger found with ledger id L01.", abe.getMessage());

		AppRTException are = new AppRTException(AppExcCodes.ACCT_JOURNAL_UNBALANCED, "The posting entry unbalanced.");
		appExceptionMessageService.processMessage(are);
		assertEquals("The journal is unbalanced.", are.getMessage());
	}

	@Test
	public void unknownCodeGivesLookupFailureText() {
		// The first argument is taken as the code; since it has no text entry, the result is only
		// checked to mention it.
		AppRTException are = new AppRTException("Registclient failed", "Rulename or sourceId cannot be empty.");
		appExceptionMessageService.processMessage(are);
		assertTrue(are.getMessage(), are.getMessage().contains("Registclient failed"));
	}
}
