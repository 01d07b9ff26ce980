package steel.metadata;

import java.io.Serializable;

/**
 * Metadata of one bean property: title, type, size limits, dictionary code and display settings.
 */
public class MetaDataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Registry id, e.g. "pkg.Bean.property". */
    private String id;
    /**
     * Display name of the property.
     */
    private String title;
    /** Type code from {@link Types}; 0 (AUTO) means taken from the property or the ref. */
    private int type = 0;
    /** Maximum length (digits for numbers); -1 means not set. */
    private int size = -1;
    /** Minimum length; -1 means not set. */
    private int minSize = -1;
    /** Decimal places; -1 means not set. */
    private int scale = -1;
    /**
     * Defaults to true, so a property is optional unless set to false.
     */
    private boolean nullable = true;
    /** Dictionary class code whose codes are the allowed values. */
    private String classCode;
    /** Dictionary scope within the class code. */
    private String scopeId;
    /**
     * Kept as a string whatever the type; read it according to type.
     */
    private String defaultValue;
    private String description;
    /** Date or number pattern used to format the value for display. */
    private String displayPattern;
    /**
     * Bounds are strings so one field serves numbers and dates alike; read them according to type.
     */
    private String maxValue;
    private String minValue;
    /** Id of another item whose settings this item inherits and overrides. */
    private String ref;
    /** Name of a custom validator. */
    private String validator;

    public String getId() {
        return id;
    }

    /**
     * Other items name this id in their ref, so changing it breaks those references.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayPattern() {
        return displayPattern;
    }

    public void setDisplayPattern(String displayPattern) {
        this.displayPattern = displayPattern;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getValidator() {
        return validator;
    }

    public void setValidator(String validator) {
        this.validator = validator;
    }
}
