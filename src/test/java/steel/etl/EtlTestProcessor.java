package steel.etl;

import steel.etl.processors.GenericEtlProcessor;

/**
 * The application's processor of EtlTestEntity, replaying into the target database.
 */
public class EtlTestProcessor extends GenericEtlProcessor<EtlTestEntity, Long, QueryEtlTestCond> {
}
