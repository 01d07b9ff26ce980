package steel.spring.ext;

/**
 * Implementers receive their own Spring-managed bean through setSelf.
 */
public interface BeanSelfAware {

	/**
	 * 设置Spring管理的本身Bean
	 * @param self
	 */
	void setSelf(Object self);

}
