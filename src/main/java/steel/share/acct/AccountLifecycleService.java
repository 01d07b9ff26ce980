/*
 * Opening, updating, closing and deleting accounts, and setting their period types.
 */
package steel.share.acct;

import steel.base.AppBizException;

public interface AccountLifecycleService {
	Account openAccount(OpenAccountRequest request) throws AppBizException;

	void updateAccount(UpdateAccountRequest request);

	// 关户
	void closeAccount(String acctNo);

	// 删除
	void deleteAccount(String acctNo);

	void setPeriodTypes(String acctNo, String periodTypes);
}
