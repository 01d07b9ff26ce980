/*
 * Adds this package's custom Aegis types to the registry's default type mapping, so the mapping
 * holds them for their Java classes. initializeTypes runs as a PostConstruct callback, so
 * setTypeMappingRegistry must be called before it, or the registry is still null.
 */
package steel.web.xfire.gi;

import javax.annotation.PostConstruct;

import org.codehaus.xfire.aegis.type.TypeMapping;
import org.codehaus.xfire.aegis.type.TypeMappingRegistry;

public class TypeRegister {
	private TypeMappingRegistry typeMappingRegistry;

	public void setTypeMappingRegistry(TypeMappingRegistry typeMappingRegistry) {
		this.typeMappingRegistry = typeMappingRegistry;
	}

	/**
	 * Wrapper and primitive classes are registered separately, each with its own type.
	 */
	private void registerType(TypeMapping tm) {
		tm.register(new DateTimeType());
		tm.register(new DateType());
		tm.register(new StringType());
		tm.register(new BigDecimalType());
		tm.register(new BooleanType());
		tm.register(new PrimitiveBooleanType());
		tm.register(new LongType());
		tm.register(new PrimitiveLongType());
		tm.register(new IntegerType());
		tm.register(new PrimitiveIntegerType());
		tm.register(new DoubleType());
		tm.register(new PrimitiveDoubleType());
		tm.register(new FloatType());
		tm.register(new PrimitiveFloatType());

	}

	@PostConstruct
	public void initializeTypes() {
		TypeMapping tm = typeMappingRegistry.getDefaultTypeMapping();
		registerType(tm);
	}
}
