/*
 * Defines string codes for exceptions, grouped by area: system, batch cut-off, account, and
 * decision-table routing. If an exception carrying one of these codes reaches
 * AppExceptionMessageServiceImpl, the string is used two ways: as the key into its per-code
 * handler map and as the MessageSource message key. So the value, not the constant's name, decides
 * which text is shown. Renaming a constant is harmless, but changing a value needs a matching
 * change wherever messages are keyed by the old string.
 */
package steel.base;

public class AppExcCodes {
	public static final String SYS_RUNTIME_EXCEPTION="R.STEEL.SYS.0001";
	public static final String SYS_APP_RUNTIME_EXCEPTION="R.STEEL.SYS.0002";
	
	//-------------------------------------------------
	//batch cut off
	public static final String BATCH_CUTOFF_ALREADY_FINISHED="B.STEEL.BATCH.0001";
	public static final String BATCH_CUTOFF_PROCESSING="B.STEEL.BATCH.0002";
	
	//-------------------------------------------------
	//account
	public static final String ACCT_JOURNAL_UNBALANCED="R.STEEL.ACCT.0001";
	public static final String ACCT_NOT_FOUND_ACCT_DEFINE="R.STEEL.ACCT.0002";
	public static final String ACCT_NOT_FOUND_JOURNAL_DEFINE="R.STEEL.ACCT.0003";
	public static final String ACCT_INVALID_JOURNAL="R.STEEL.ACCT.0004";
	public static final String ACCT_NOT_FOUND_ACCT_NO="R.STEEL.ACCT.0005";
	public static final String ACCT_NOT_FOUND_LINE_POSTING_SRV="R.STEEL.ACCT.0006";
	public static final String ACCT_NOT_SUPPORT_PERIOD_TYPE="R.STEEL.ACCT.0007";
	public static final String ACCT_NOT_FOUND_PERIOD="R.STEEL.ACCT.0008";
	public static final String ACCT_NOT_FOUND_ORIGINAL_JOURNAL="R.STEEL.ACCT.0009";
	
	/**
	 * These reuse the trailing numbers of the ACCT group above with a different leading letter, so
	 * only the full string keeps two codes apart.
	 */
	public static final String ACCT_DUPLICATED_LEDGER_ID="B.STEEL.ACCT.0001";
	public static final String ACCT_NOT_FOUND_LEDGER_ID="B.STEEL.ACCT.0002";
	public static final String ACCT_INVALID_ACCT="B.STEEL.ACCT.0003";
	public static final String ACCT_INVALID_PARENT_LEDGER="B.STEEL.ACCT.0004";
	public static final String ACCT_LEDGER_ID_REQUIRED="B.STEEL.ACCT.0005";
	
	public static final String ACCT_POSTING_ENTRY_UNBALANCED="R.STEEL.ACCT.0001";
	
	//-------------------------------------------------
	//route
	public static final String DECISIONTABLE_ERROR="TAIS.ROUTE.000";
	public static final String DECISIONTABLE_READ_ERROR="TAIS.ROUTE.001";
	public static final String DECISIONTABLE_ADD_ERROR="TAIS.ROUTE.002";
	public static final String DECISIONTABLE_UPDATE_ERROR="TAIS.ROUTE.003";
	public static final String DECISIONTABLE_EXPORT_ERROR="TAIS.ROUTE.004";
	public static final String DECISIONTABLE_CHANGE_STATUS_ERROR="TAIS.ROUTE.005";
	public static final String DECISIONTABLE_STARTTIME_BEFORE_NOW_ERROR="TAIS.ROUTE.006";
	public static final String DECISIONTABLE_NOT_TEST_SUCCESS="TAIS.ROUTE.007";
	public static final String DECISIONTABLE_TEST_STATUS_ERROR="TAIS.ROUTE.008";
	
}
