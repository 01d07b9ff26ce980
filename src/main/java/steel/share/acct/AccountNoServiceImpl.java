/*
 * Builds account numbers from the "steel.acct_no" sequence.
 */
package steel.share.acct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.share.sequence.SequenceService;
import steel.util.StringUtil;

public class AccountNoServiceImpl implements AccountNoService {

    private SequenceService sequenceService;

    @Override
    public String genAccountNo() {
        long seq = sequenceService.getSequence("steel.acct_no", "0");
        // The modulo keeps the last twelve digits, so the value always fits the twelve-character
        // pattern; for example, sequence 1000000000005 becomes 5.
        return StringUtil.format("000000000000", Long.valueOf(seq % 1000000000000L));
    }

    public SequenceService getSequenceService() {
        return sequenceService;
    }

    @Autowired
    public void setSequenceService(@Qualifier("sequenceService") SequenceService sequenceService) {
        this.sequenceService = sequenceService;
    }

}
