/*
 * Lookup of a Validator by its name.
 */
package steel.metadata.validator;

/**
 * Validator注册接口。
 * 
 *
 */
public interface ValidatorRegistry {
	Validator getValidator(String validator);
}
