package steel.dao.simplequery.annotation;

/**
 * 未知的实现类，预留用
 * @see Condition#entity()
 */
public class UnknownEntity {}
