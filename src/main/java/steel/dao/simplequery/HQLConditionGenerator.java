package steel.dao.simplequery;

import steel.dao.HQLCondition;

/**
 * HQLCondition生成器接口
 * 
 *
 */
public interface HQLConditionGenerator {
    
    /**
     * 根据conditionMeta和cond构建HQLCondition 
     * 
     * @param conditionMeta
     * @param cp
     * @param prefix
     * @param cond
     */
    public HQLCondition genHQLCondition(ConditionMeta conditionMeta, ConditionProperties cp, String prefix,
            ExpressionBean cond);
}
