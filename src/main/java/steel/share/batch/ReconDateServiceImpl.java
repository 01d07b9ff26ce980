/*
 * Implements ReconDateService by loading the ReconDate entity through BatchDao and returning its
 * date field; batchDao has to be set before the first call.
 */
package steel.share.batch;

import steel.share.batch.dao.BatchDao;
import steel.spring.mdp.annotation.MdpService;

@MdpService(serviceInterfaceClass = ReconDateService.class)
public class ReconDateServiceImpl implements ReconDateService {

    private BatchDao batchDao;

    public java.sql.Date getReconDate() {
        final ReconDate reconDate = this.batchDao.loadReconDate();

        return reconDate.getReconDate();
    }

	public BatchDao getBatchDao() {
		return batchDao;
	}

	public void setBatchDao(BatchDao batchDao) {
		this.batchDao = batchDao;
	}

}
