package steel.metadata.validator;

/**
 * 数据校验接口。
 */
public interface Validator {
	
	/**
	 * 检验数据的正确性。
	 * 
	 * @param object 待校验对象
	 */
	void validate(Object object);
}
