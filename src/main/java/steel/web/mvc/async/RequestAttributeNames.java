package steel.web.mvc.async;

/**
 * request或session的属性名
 * 
 */
public class RequestAttributeNames {

	/**
	 * 设置请求的ContinuationProxy
	 */
	public static final String CONTINUATION_PROXY = "steel.web.mvc.async.ContinuationProxy";
}
