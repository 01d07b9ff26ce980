package steel.share.sequence.dao;

/**
 * Sequence storage keyed by type and section.
 */
public interface SequenceDao {
	
	/**
	 * get next sequence.
	 * 
	 * @param autoTransFlag true -> use the autonomous transaction function.
	 * @return nextValue
	 */
	Long getSequence(String seqType, String section, long startValue, boolean autoTransFlag);
	
	/**
	 * Reads the current value without advancing it.
	 */
	Long getNowSequence(String seqType, String section, long startValue, boolean autoTransFlag);
	
	void updateSequence(String seqType, String section, long newValue, boolean autoTransFlag);
	
	void deleteSequence(String seqType, String section);
	
	void createSequence(String seqType, String section, long startValue);
}
