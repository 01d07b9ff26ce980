/*
 * Checks a bean's readable properties against the metadata registered for them and throws a
 * RuntimeException naming the first property that fails. For each property it builds the id, asks
 * the registry for the resolved item with no missing-item error, reads the value through the
 * getter, and then applies the checks in order: nullability, maximum size, minimum size, scale,
 * code dictionary and named validator. Properties with no getter or no registered item are
 * skipped. A null value passes every check after nullability.
 */
package steel.metadata;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.metadata.validator.Validator;
import steel.metadata.validator.ValidatorRegistry;
import steel.share.dictview.DictViewService;

public class MetaDataBeanValidatorImpl implements MetaDataBeanValidator {
    private DictViewService dictViewService;

    private ValidatorRegistry validatorRegistry;

    private MetaDataRegistry metaDataRegistry;

    /**
     * Always throws, and the message begins with the property name, so for "name" it reads "The
     * property=[name] is not null."
     */
    private void throwValidateException(String propName, String msg) {
        throw new RuntimeException("The property=[" + propName + "] " + msg);
    }

    public void validateBean(Object bean, Map<String, Validator> validators) {
        Class<?> clazz = bean.getClass();
        BeanInfo binfo;
        try {
            binfo = Introspector.getBeanInfo(clazz);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        for (PropertyDescriptor pd : binfo.getPropertyDescriptors()) {
            Method m = pd.getReadMethod();
            if (m == null) {
                continue;
            }
            // For class a.B and property name this gives a.B.name, the same id form the registry
            // stores for annotated beans; ref chains are already resolved by this lookup.
            String id = clazz.getName() + "." + pd.getName();
            MetaDataItem mdi = metaDataRegistry.getMetaDataWithoutCheck(id);
            if (mdi == null) {
                continue;
            }
            Object value = null;
            try {
                value = m.invoke(bean);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }

            if ((!mdi.isNullable()) && (value == null)) {
                throwValidateException(pd.getName(), "is not null.");
            }

            if (value != null) {
                // -1 means no limit; for STRING the limit applies to the GBK-encoded byte length,
                // where an ASCII character counts one byte, so size 3 accepts "abc" but not
                // "abcd".
                if (mdi.getSize() != -1) {
                    // STRING values are cast to String, so a STRING item on a non-String property
                    // throws ClassCastException here.
                    if (mdi.getType() == Types.STRING) {
                        String str = (String) value;
                        try {
                            byte[] b = str.getBytes("GBK");
                            if (b.length > mdi.getSize()) {
                                throwValidateException(pd.getName(), "too long, size=[" + mdi.getSize() + "].");
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    } else if (mdi.getType() == Types.DECIMAL) {
                        BigDecimal d = (BigDecimal) value;
                        // The digits of the plain form are counted, without sign or point:
                        // "123.45" counts 5, "-1.5" counts 2 and 1E+3 counts 4.
                        if (d.toPlainString().replaceAll("[^0-9]", "").length() > mdi.getSize()) {
                            throwValidateException(pd.getName(), "too long, size=[" + mdi.getSize() + "].");
                        }
                    }
                }

                // Minimum size is checked only for STRING items, on the same GBK byte length, so
                // size 5 with minSize 2 accepts values of 2 to 5 bytes.
                if ((mdi.getMinSize() != -1) && (mdi.getType() == Types.STRING)) {
                    String str = (String) value;
                    try {
                        byte[] b = str.getBytes("GBK");
                        if (b.length < mdi.getMinSize()) {
                            throwValidateException(pd.getName(), "too short, minSize=[" + mdi.getMinSize() + "].");
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }

                // Scale is the number of digits after the point as BigDecimal keeps it, so with
                // scale 2 the value 1.234 fails, while 1.2, 1.20 and 12 pass.
                if ((mdi.getScale() != -1) && (mdi.getType() == Types.DECIMAL)) {
                    BigDecimal d = (BigDecimal) value;
                    if (d.scale() > mdi.getScale()) {
                        throwValidateException(pd.getName(), "illegal scale, scale=[" + mdi.getScale() + "].");
                    }
                }

                // The value's toString must be a key of the code map chosen by class code and
                // scope id, so an Integer 1 is looked up as "1".
                if (mdi.getClassCode() != null) {
                    String str = value.toString();
                    Map<String, String> cm = dictViewService.getCodeMap(mdi.getClassCode(), mdi.getScopeId());
                    if (!cm.containsKey(str)) {
                        throwValidateException(pd.getName(), "illegal value, value=[" + str + "].");
                    }
                }

                // A validator the caller supplies under the item's validator name takes
                // precedence; the registry is consulted only when the map is null or has no entry
                // for that name.
                if (mdi.getValidator() != null) {
                    Validator validator = null;
                    if (validators != null) {
                        validator = validators.get(mdi.getValidator());
                    }

                    if (validator == null) {
                        validator = validatorRegistry.getValidator(mdi.getValidator());
                    }

                    validator.validate(value);
                }
            }
        }
    }

    public void validateBean(Object bean) {
        validateBean(bean, null);
    }

    public DictViewService getDictViewService() {
        return dictViewService;
    }

    /**
     * Optional dependencies: the dictionary service is used only for items with a class code, and
     * the validator registry only for items that name a validator the caller did not supply.
     */
    @Autowired(required = false)
    public void setDictViewService(@Qualifier("dictViewService") DictViewService dictViewService) {
        this.dictViewService = dictViewService;
    }

    public ValidatorRegistry getValidatorRegistry() {
        return validatorRegistry;
    }

    @Autowired(required = false)
    public void setValidatorRegistry(@Qualifier("validatorRegistry") ValidatorRegistry validatorRegistry) {
        this.validatorRegistry = validatorRegistry;
    }

    public MetaDataRegistry getMetaDataRegistry() {
        return metaDataRegistry;
    }

    @Autowired
    public void setMetaDataRegistry(@Qualifier("metaDataRegistry") MetaDataRegistry metaDataRegistry) {
        this.metaDataRegistry = metaDataRegistry;
    }
}
