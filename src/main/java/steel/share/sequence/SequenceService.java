/*
 * Contract for numbered sequences keyed by type and section: fetch the next or current value,
 * create, set or delete.
 */
package steel.share.sequence;

public interface SequenceService {
	Long getSequence(String seqType, String section);
	
	Long getNowSequence(String seqType, String section);
	
	void createSequence(String seqType, String section);

	void adjustSequence(String seqType, String section, long sequence);
	
	void deleteSequence(String seqType, String section); 
}
