/*
 * Subtype of PropertyConstraint adding no state or behaviour of its own.
 */
package steel.dao.metadata;

public class ComponentConstraint extends PropertyConstraint {

}
