/*
 * String keys for the extraParams map, CSS class names used for validation, and the opType values
 * that choose between label, control or both.
 */
package steel.web.taglibs.impl;

public class Constants {

	/**
	 * Pixels per size unit: a select whose item has size 10 gets a width of 110px.
	 */
	public final static int perCharPixel = 11;

	/**
	 * class属性参数
	 */
	public static final String notNullClass = "required";
	public static final String digitClass = "digits";
	public static final String dateClass = "dateDash";
	public static final String numberClass = "number";

	/**
	 * 其它属性参数    或者tag参数
	 * 
	 */
	public static final String overRideValue = "overRideValue";
	public static final String htmlElementId = "htmlElementId";
	public static final String nullOptionText = "nullOptionText";
	public static final String nullOptionValue = "nullOptionValue";
	/**
	 * The renderers call equals on this entry's value, so the map must always hold it.
	 */
	public static final String opType = "opType";   // nameOnly  bodyOnly  both
	
	public static final String nameOnly = "nameOnly"; 
	public static final String bodyOnly = "bodyOnly";
	public static final String both = "both";
}
