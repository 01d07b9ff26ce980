/*
 * Sample output object with one string result for decision-table tests.
 */
package steel.share.decisiontable.test;

/**
 * @Function: 设置Output对象
 */
public class RouteOutput {
	
	private String result1;

	public String getResult1() {
		return result1;
	}

	public void setResult1(String result1) {
		this.result1 = result1;
	}
	

}
