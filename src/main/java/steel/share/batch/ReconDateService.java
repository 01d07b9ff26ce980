/*
 * Service contract that returns the stored recon date, published through @MdpService.
 */
package steel.share.batch;

import steel.spring.mdp.annotation.MdpService;

@MdpService
public interface ReconDateService {

    java.sql.Date getReconDate();

}
