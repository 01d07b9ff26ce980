/*
 * Looks up the SequenceConfig for a sequence type in an injected map and replaces a null section
 * with a fixed default name. It then forwards the call to SequenceDao together with the config's
 * start value and autonomous-transaction flag. Both sequenceConfigs and sequenceDao must be
 * injected before use.
 */
package steel.share.sequence;

import java.util.Map;

import steel.share.sequence.dao.SequenceDao;

public class SequenceServiceImpl implements SequenceService {
	private Map<String, SequenceConfig> sequenceConfigs;
	
	private SequenceDao sequenceDao;
	
	private SequenceConfig getSequenceConfig(String seqType) {
		SequenceConfig sc = sequenceConfigs.get(seqType);
		
		if(sc == null) {
			// Unknown types fail here before any database work; deleteSequence skips this lookup,
			// so it works even without a config.
			throw new NotFoundSequenceConfigException("Not found the sequenceConfig, seqType=[" + seqType + "].");
		}
		
		return sc;
	}
	
	private String convertSection(String section) {
		if(section == null) {
			// A null section maps to "__DEFAULT__", so getSequence(t, null) and getSequence(t,
			// "__DEFAULT__") use the same row.
			return "__DEFAULT__";
		}
		
		return section;		
	}
	
	public Long getNowSequence(String seqType, String section) {
		SequenceConfig sc = this.getSequenceConfig(seqType);
		
		return sequenceDao.getNowSequence(seqType, convertSection(section), sc.getStartValue(), sc.isAutoTransaction());
	}

	public void createSequence(String seqType, String section) {
		SequenceConfig sc = this.getSequenceConfig(seqType);
		
		sequenceDao.createSequence(seqType, convertSection(section), sc.getStartValue());
	}
	
	public void adjustSequence(String seqType, String section, long sequence) {
		SequenceConfig sc = this.getSequenceConfig(seqType); 
		
		// The given value is written as is; the config's start value plays no part in an
		// adjustment.
		sequenceDao.updateSequence(seqType, convertSection(section), sequence, sc.isAutoTransaction());
	}

	public void deleteSequence(String seqType, String section) {
		sequenceDao.deleteSequence(seqType, convertSection(section));
	}

	public Long getSequence(String seqType, String section) {
		SequenceConfig sc = this.getSequenceConfig(seqType);
		
		// Unlike getNowSequence, this call tells the DAO to advance the sequence.
		return sequenceDao.getSequence(seqType, convertSection(section), sc.getStartValue(), sc.isAutoTransaction());
	}

	public SequenceDao getSequenceDao() {
		return sequenceDao;
	}

	public void setSequenceDao(SequenceDao sequenceDao) {
		this.sequenceDao = sequenceDao;
	}

	public Map<String, SequenceConfig> getSequenceConfigs() {
		return sequenceConfigs;
	}

	public void setSequenceConfigs(Map<String, SequenceConfig> sequenceConfigs) {
		this.sequenceConfigs = sequenceConfigs;
	}

}
