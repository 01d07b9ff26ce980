/*
 * Returns the next long value of the sequence whose name is passed in.
 */
package steel.dao;

public interface DbSequenceDao {
	long nextValue(final String sequenceName);
}
