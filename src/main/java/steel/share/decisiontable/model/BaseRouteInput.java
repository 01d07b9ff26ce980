/*
 * Empty base type for the input object passed to a routing decision table.
 */
package steel.share.decisiontable.model;

/**
 * Declares no fields, so it adds no state of its own to an input.
 */
public class BaseRouteInput {

}
