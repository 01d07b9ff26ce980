package steel.metadata;

import java.util.Map;

import steel.metadata.validator.Validator;

/**
 * Checks a bean's readable properties against the metadata registered under
 * "className.propertyName"; the first failing rule throws a RuntimeException.
 */
public interface MetaDataBeanValidator {
    /**
     * 校验实体bean。
     * 
     * @param bean
     *            被校验实体bean。
     */
    public void validateBean(Object bean);

    /**
     * 校验实体bean。
     * 
     * @param bean
     *            被校验实体bean。
     * @param validators
     *            校验器，key为校验器在校验器注册中心的名字。
     */
    public void validateBean(Object bean, Map<String, Validator> validators);
}
