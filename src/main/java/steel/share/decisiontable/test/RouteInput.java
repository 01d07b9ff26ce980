/*
 * Sample input fact with one string field for decision-table tests.
 */
package steel.share.decisiontable.test;

/**
 * @Function: 设置Input对象
 */
public class RouteInput {
	
	//input a
	private String rule1;

	public String getRule1() {
		return rule1;
	}

	public void setRule1(String rule1) {
		this.rule1 = rule1;
	}
		
}
