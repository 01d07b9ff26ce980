package steel.metadata;

/**
 * Type codes of MetaDataItem. The metadata XML names them in its type attribute, e.g.
 * type="DATE", and MetaDataRegistryImpl reads them by reflection.
 */
public class Types {
    /** Taken from the property type (or the referenced item). */
    public static final Integer AUTO = 0;
    /** String and any type without its own code. */
    public static final Integer STRING = 1;
    /** Integer and Long. */
    public static final Integer INTEGER = 2;
    /** Double and Float. */
    public static final Integer DOUBLE = 3;
    /** BigDecimal. */
    public static final Integer DECIMAL = 4;
    /** java.sql.Date. */
    public static final Integer DATE = 5;
    /** java.util.Date and Timestamp. */
    public static final Integer DATETIME = 6;
}
