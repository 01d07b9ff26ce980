/*
 * Passes rule, rule group and rule instance operations straight to the injected RuleService.
 * Before each paged query, the condition object goes through StringTrimmer.trim and is cast back
 * to its own type. saveRule first rebuilds the rule's parameter map. Each entry's value is a map
 * from property name to raw value. That map is copied onto a new RuleParameter by calling its
 * matching setters through reflection, with each value converted to the setter's parameter type.
 * setRuleService must have run before any other method, since every operation uses ruleService.
 */
package steel.share.rules.service.impl;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.dao.hibernate.QueryResult;
import steel.share.rules.QueryRuleCond;
import steel.share.rules.QueryRuleGroupCond;
import steel.share.rules.QueryRuleInstanceCond;
import steel.share.rules.Rule;
import steel.share.rules.RuleGroup;
import steel.share.rules.RuleInstance;
import steel.share.rules.RuleParameter;
import steel.share.rules.RuleService;
import steel.share.rules.service.inf.BdsRuleService;
import steel.web.flex.StringTrimmer;

public class BdsRuleServiceImpl implements BdsRuleService {
	
	// ------------------------------------------------------------------------------------------
    // Semantic: The Rule Engine 
	// ------------------------------------------------------------------------------------------
	private RuleService ruleService;
	
	public void deleteRule(String ruleId) {
		ruleService.deleteRule(ruleId);
	}

	public QueryResult<Rule> queryRule(QueryRuleCond cond, long first, long max) {
		
		// The cast expects trim to return an object of the same class it was given; anything else
		// throws ClassCastException.
		QueryRuleCond queryRuleCond = (QueryRuleCond)StringTrimmer.trim(cond);
		
		return ruleService.queryRule(queryRuleCond, first, max);
	}

	public void saveRule(Rule rule) {
		
		Map<String, RuleParameter> paraMap = null;
		
		try{
			
			// A null or empty parameter map is left as it is and saved unchanged.
			if(rule.getParas() != null && !rule.getParas().isEmpty()) {
				paraMap = new HashMap<String, RuleParameter>();			
				Object[] keys = rule.getParas().keySet().toArray();			
				for(int i = 0; i<keys.length; i++){
					RuleParameter para = new RuleParameter();
					// invokeBean returns the key unchanged, so a raw entry "k" -> {"p": "5"}
					// becomes "k" -> a RuleParameter whose setP received "5" converted to setP's
					// parameter type.
					paraMap.put(invokeBean(rule.getParas(), para, keys[i].toString()), para);
				}
				// The rule's original map is replaced only after every entry converted; a failure
				// part way leaves it untouched.
				rule.setParas(paraMap);
			}
		}
		catch(Exception err) {
			// Reflection and parse failures, such as NumberFormatException, escape here unchecked,
			// so the rule is never passed to ruleService.saveRule.
			throw new RuntimeException(err.getMessage(), err);
		}

		ruleService.saveRule(rule);
	}
	
	public void deleteRuleGroup(String ruleGroupId) {
		ruleService.deleteRuleGroup(ruleGroupId);
	}

	public QueryResult<RuleGroup> queryRuleGroup(QueryRuleGroupCond cond, long first, long max) {
		
		QueryRuleGroupCond queryRuleGroupCond = (QueryRuleGroupCond)StringTrimmer.trim(cond);
		
		return ruleService.queryRuleGroup(queryRuleGroupCond, first, max);
	}

	public void saveRuleGroup(RuleGroup ruleGroup) {
		ruleService.saveRuleGroup(ruleGroup);
	}
	
	/**
	 * Invoke the properties.
	 */
	private String invokeBean(Map beans, Object bean, String keyName)throws Exception {
		
		// The value under keyName must be a HashMap of property name to raw value; another Map
		// type throws ClassCastException, and a null value fails on the next line.
		HashMap  asoMap = (HashMap)beans.get(keyName);
		
		Object[] paraKeys = asoMap.keySet().toArray();
		
		for(int j=0; j<paraKeys.length; j++){
			// Capitalises only the first letter, so key "startValue" gives "setStartValue"; an
			// empty key makes substring throw StringIndexOutOfBoundsException.
			String methodName = "set" + paraKeys[j].toString().substring(0, 1).toUpperCase() + paraKeys[j].toString().substring(1);
			
			BeanInfo beanInfo;
            try {
                beanInfo = Introspector.getBeanInfo(bean.getClass());
            }
            catch (Exception e) {
            	throw new RuntimeException(e.getMessage(), e);
            }
            
            PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor descriptor : properties) { 
               // Read-only properties have no write method and are skipped.
               Method method = descriptor.getWriteMethod();
               
               if(method != null) {
               	// A key with no matching setter is silently ignored; the conversion target is the
               	// setter's single parameter type.
               	if(methodName.equals(method.getName())) {
               		method.invoke(bean, new Object[]{convertType(asoMap.get(paraKeys[j]), method.getParameterTypes()[0])});
               	}
               }
            }        	    
		}
		
		return keyName;
	}
	
	/**
	 * Convert the type to target type.
	 */
	private Object convertType(Object value, @SuppressWarnings("rawtypes") Class type) {
		
		// Matches on the class name, so the primitive boolean appears as "boolean". Only String,
		// boolean, Boolean, Float and Integer are converted; any other type, for example int or
		// Long, gets null.
		String name = type.getName();
	
		if(value == null) {
			return null;
		}		
		else if("java.lang.String".equals(name)) {
			return value.toString();
		}
		else if("boolean".equals(name)) {
			// True only for "true" in any case; every other text gives false.
			return Boolean.parseBoolean(value.toString());
		}
		else if("java.lang.Float".equals(name)) {
			return Float.parseFloat(value.toString());
		}
		else if("java.lang.Integer".equals(name)) {
			// Text such as "1.5" or "" throws NumberFormatException here.
			return Integer.parseInt(value.toString());
		}
		else if("java.lang.Boolean".equals(name)) {
			return Boolean.parseBoolean(value.toString());
		}
				
		return null;
	}
	
	// ------------------------------------------------------------------------------------------
	// The rule instance.
	// ------------------------------------------------------------------------------------------
	public void deleteRuleInstance(String ruleInstanceId) {
		ruleService.deleteRuleInstance(ruleInstanceId);
	}

	public QueryResult<RuleInstance> queryRuleInstance(QueryRuleInstanceCond cond, long first, long max) {
		
		QueryRuleInstanceCond queryRuleInstanceCond = (QueryRuleInstanceCond)StringTrimmer.trim(cond);
		
		return ruleService.queryRuleInstance(queryRuleInstanceCond, first, max);
	}

	public void saveRuleInstance(RuleInstance ruleInstance) {
		ruleService.saveRuleInstance(ruleInstance);
	}

	public RuleService getRuleService() {
		return ruleService;
	}
	
	@Autowired
	public void setRuleService(@Qualifier("ruleService")RuleService ruleService) {
		this.ruleService = ruleService;
	}
}
