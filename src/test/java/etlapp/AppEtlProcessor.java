/*
 * ETL processor for AppEtlEntity, reusing the generic processor without overrides.
 */
package etlapp;

import steel.etl.processors.GenericEtlProcessor;

public class AppEtlProcessor extends GenericEtlProcessor<AppEtlEntity, Long, QueryAppEtlCond> {
}
