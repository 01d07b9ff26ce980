/*
 * Plain bean holding three strings (name, rollSqlTemplate and rollCycle), stored and returned as
 * given, with no validation or parsing.
 */
package steel.share.batch;

public class DatabaseTableRollDescription {

	private String name;

	private String rollSqlTemplate;

	private String rollCycle;

	public String getRollCycle() {
		return rollCycle;
	}

	public String getRollSqlTemplate() {
		return rollSqlTemplate;
	}

	public void setRollCycle(String rollCycle) {
		this.rollCycle = rollCycle;
	}

	public void setRollSqlTemplate(String rollSqlTemplate) {
		this.rollSqlTemplate = rollSqlTemplate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
