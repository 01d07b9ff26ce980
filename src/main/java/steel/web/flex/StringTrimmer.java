/*
 * Clears placeholder text from a bean's string properties. Every String property with both a
 * getter and a setter is read, and if it is empty or reads undefined in any letter case it is set
 * to null; the same bean is returned.
 */
package steel.web.flex;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * 本类的作用是利用反射方法将Dto中类型是String类型，而内容为"undefined"或""的属性置为null
 *
 */
public class StringTrimmer
{
    public static Object trim(Object bean)
    {
        Class clazz = bean.getClass();
        BeanInfo info;
        try
        {
            info = Introspector.getBeanInfo(clazz);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }

        for (PropertyDescriptor pd : info.getPropertyDescriptors())
        {
            if (pd.getName().equals("class"))
            {
                continue;
            }
            Method mRead = pd.getReadMethod();
            Method mWrite = pd.getWriteMethod();
            // Read-only and write-only properties are left alone, since their value cannot be both
            // read and reset.
            if(mRead == null || mWrite == null){
            	continue;
            }
            if ("java.lang.String".equals(pd.getPropertyType().getName()))
            {
            	String str;
                try
                {
                    str = (String)mRead.invoke(bean);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e.getMessage());
                }
                try
                {
                	// For example "UNDEFINED" and "" become null, while " " or "undefined " stay,
                	// because nothing is trimmed; new Object[1] passes one null argument to the
                	// setter.
                	if(str != null && ("".equals(str) || "undefined".equals(str.toLowerCase())))
                		mWrite.invoke(bean, new Object[1]);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
        return bean;
    }
}
