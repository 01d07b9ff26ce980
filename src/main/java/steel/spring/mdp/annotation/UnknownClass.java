package steel.spring.mdp.annotation;

/**
 * 未知类型
 * 用于类型属性的缺省值
 * @see MdpService#serviceInterfaceClass
 */
public class UnknownClass {
}
