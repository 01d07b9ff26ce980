/*
 * Looks up Validator objects by name in a map supplied through setValidators.
 */
package steel.metadata.validator;

import java.util.Map;

public class ValidatorRegistryImpl implements ValidatorRegistry {
	private Map<String, Validator> validators;

	@Override
	public Validator getValidator(String validator) {
		// An unset map and an unknown name raise the same RuntimeException, so this method never
		// returns null.
		if (validators == null) {
			throw new RuntimeException("Not found the validator, validator=[" + validator + "].");
		}

		Validator v = validators.get(validator);
		if (v == null) {
			throw new RuntimeException("Not found the validator, validator=[" + validator + "].");
		}
		return v;
	}

	public Map<String, Validator> getValidators() {
		return validators;
	}

	public void setValidators(Map<String, Validator> validators) {
		this.validators = validators;
	}
}
