/*
 * Orderable query condition whose from clause selects AppEtlEntity under alias e; it declares no
 * condition fields.
 */
package etlapp;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;

@Condition(fromClause = "etlapp.AppEtlEntity e")
public class QueryAppEtlCond extends OrderableCondition {
    private static final long serialVersionUID = 1L;
}
