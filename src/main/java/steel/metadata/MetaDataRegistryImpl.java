/*
 * Keeps a map of metadata items, keyed by id, that describe bean properties: type, nullability,
 * size, scale, code class, validator and display details. On init it first loads items from the
 * configured XML resources, rejecting duplicate ids. It then registers each configured bean class
 * from @MetaData annotations, combined with database column constraints when a database metadata
 * registry is present; because registration only adds ids that are absent, XML entries win.
 * Lookups resolve ref chains into a merged copy, so a read never changes a stored item. The lookup
 * by class and property falls back to an unstored, nullable item typed from the property's Java
 * type.
 */
package steel.metadata;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

import steel.dao.metadata.BeanConstraint;
import steel.dao.metadata.ColumnConstraint;
import steel.dao.metadata.DbMetaDataRegistry;
import steel.dao.metadata.NestedBeanConstraint;
import steel.dao.metadata.PropertyConstraint;
import steel.metadata.annotation.MetaData;
import steel.spring.mdp.annotation.MdpService;
import steel.util.StringUtil;
import steel.xml.SimpleXMLParser;
import steel.xml.TreeNode;

@MdpService(serviceInterfaceClass = MetaDataRegistry.class)
public class MetaDataRegistryImpl implements MetaDataRegistry {
    private Log logger = LogFactory.getLog(getClass());

    private Resource[] metaDataConfigFiles;

    /**
     * Written only by init and registerMetaData; ids are the XML id attribute or, for beans, the
     * class name + "." + the property name.
     */
    private Map<String, MetaDataItem> metaDataItems = new HashMap<String, MetaDataItem>();

    private DbMetaDataRegistry dbMetaDataRegistry;

    private Class<?>[] metaDataBeanClasses;

    /**
     * Runs after injection, so both configuration arrays and the database registry must be set
     * before this point; later calls to registerMetaData add to the same map.
     */
    @PostConstruct
    public void init() throws IOException {
        if (metaDataConfigFiles != null) {
            for (Resource res : metaDataConfigFiles) {
                logger.info("Loading metaDataDefine file=[" + res.getFilename() + "].");

                // The finally block closes the stream even when parsing or a duplicate id throws.
                InputStream is = res.getInputStream();

                try {
                    SimpleXMLParser sxp = new SimpleXMLParser();
                    InputSource src = new InputSource(is);
                    TreeNode node = sxp.parse(src);

                    // Each child of the root element is one item; a missing attribute gives null,
                    // nullable defaults to true, and scale and size default to -1, the same unset
                    // markers the ref merge looks for.
                    for (TreeNode n : node.getChildren()) {
                        MetaDataItem mdi = new MetaDataItem();

                        mdi.setTitle(n.getAttributes().get("title"));
                        mdi.setClassCode(n.getAttributes().get("classCode"));
                        mdi.setDefaultValue(n.getAttributes().get("defaultValue"));
                        mdi.setDescription(n.getAttributes().get("description"));
                        mdi.setDisplayPattern(n.getAttributes().get("displayPattern"));
                        mdi.setId(n.getAttributes().get("id"));
                        mdi.setMaxValue(n.getAttributes().get("maxValue"));
                        mdi.setMinValue(n.getAttributes().get("minValue"));
                        mdi.setNullable(StringUtil.asBool(n.getAttributes().get("nullable"), true));
                        mdi.setRef(n.getAttributes().get("ref"));
                        mdi.setScale(StringUtil.asInt(n.getAttributes().get("scale"), -1));
                        mdi.setScopeId(n.getAttributes().get("scopeId"));
                        mdi.setSize(StringUtil.asInt(n.getAttributes().get("size"), -1));

                        String str = n.getAttributes().get("type");

                        if (str == null) {
                            str = "AUTO";
                        }

                        // The type attribute names a constant of Types, looked up by its qualified
                        // name, and an absent type becomes AUTO; unlike annotated items, XML items
                        // keep AUTO here instead of having it resolved from a Java type.
                        mdi.setType((Integer) StringUtil.asReflect("steel.metadata.Types." + str));
                        mdi.setValidator(n.getAttributes().get("validator"));

                        // put returns the previous item for the id, so a second definition of the
                        // same id in any of the files fails init.
                        if (metaDataItems.put(mdi.getId(), mdi) != null) {
                            throw new RuntimeException("Duplicated metaDataDefine, id=[" + mdi.getId() + "].");
                        }
                    }
                } finally {
                    is.close();
                }
            }
        }

        if (metaDataBeanClasses != null) {
            for (Class<?> clazz : metaDataBeanClasses) {
                registerMetaData(clazz);
            }
        }
    }

    /**
     * Resolves an item and its ref chain, where ids holds the ids already passed on the way. With
     * A ref B and B ref A, resolving A adds A, recurses into B, finds B's ref A in ids and returns
     * null, which the caller below turns into a not-found exception; A ref A fails the same way
     * one level down.
     */
    private MetaDataItem getMetaDataImpl(String id, Set<String> ids) {
        MetaDataItem mdi = metaDataItems.get(id);

        if (mdi == null) {
            // An unknown id yields null; the public methods decide whether that is an error.
            return null;
        }

        if (mdi.getRef() != null) {
            // ids guards against circular references
            if ((ids != null) && (ids.contains(mdi.getRef()))) {
                return null;
            }

            if (ids == null) {
                ids = new HashSet<String>();
            }
            ids.add(id);

            MetaDataItem ref = getMetaDataImpl(mdi.getRef(), ids);

            if (ref == null) {
                throw new RuntimeException("Not found the metaDataItem, id=[" + mdi.getRef());
            }

            // Merging into a fresh copy leaves the registered ref item unchanged; copyProperties
            // also brings over the referenced item's id, which is not overwritten afterwards.
            MetaDataItem nref = new MetaDataItem();

            BeanUtils.copyProperties(ref, nref);

            // Each field of the referring item replaces the inherited one only when set, so a
            // referring item with only a title takes every other value from its ref.
            if (mdi.getTitle() != null) {
                nref.setTitle(mdi.getTitle());
            }

            if (mdi.getClassCode() != null) {
                nref.setClassCode(mdi.getClassCode());
            }

            if (mdi.getDefaultValue() != null) {
                nref.setDefaultValue(mdi.getDefaultValue());
            }

            if (mdi.getDescription() != null) {
                nref.setDescription(mdi.getDescription());
            }

            if (mdi.getDisplayPattern() != null) {
                nref.setDisplayPattern(mdi.getDisplayPattern());
            }

            if (mdi.getMaxValue() != null) {
                nref.setMaxValue(mdi.getMaxValue());
            }

            if (mdi.getMinValue() != null) {
                nref.setMinValue(mdi.getMinValue());
            }

            // -1 and null mean "inherit from ref"; type AUTO also inherits.
            if (mdi.getMinSize() != -1) {
                nref.setMinSize(mdi.getMinSize());
            }

            if (mdi.getScale() != -1) {
                nref.setScale(mdi.getScale());
            }

            if (mdi.getScopeId() != null) {
                nref.setScopeId(mdi.getScopeId());
            }

            if (mdi.getSize() != -1) {
                nref.setSize(mdi.getSize());
            }

            if (mdi.getValidator() != null) {
                nref.setValidator(mdi.getValidator());
            }

            if (mdi.getType() != Types.AUTO) {
                nref.setType(mdi.getType());
            }

            // The referring item can only tighten nullability: a ref with nullable false stays
            // false even if the referring item says true.
            if (!mdi.isNullable()) {
                nref.setNullable(mdi.isNullable());
            }

            return nref;
        }

        return mdi;
    }

    /**
     * Throws instead of returning null, both for an unknown id and for a failed ref chain.
     */
    public MetaDataItem getMetaData(String id) {
        MetaDataItem mdi = getMetaDataImpl(id, null);

        if (mdi == null) {
            throw new RuntimeException("Not found the metaData, id=[" + id + "].");
        }

        return mdi;
    }

    /**
     * Returns null for an unknown id, but a broken or circular ref chain still throws from
     * getMetaDataImpl.
     */
    public MetaDataItem getMetaDataWithoutCheck(String id) {
        return getMetaDataImpl(id, null);
    }

    /**
     * A registered item for className.propertyName wins. Otherwise the class is loaded by name
     * and, if it has that property, a nullable item typed from the property's Java type is built
     * and returned without being stored, so repeated calls build new items.
     */
    public MetaDataItem getMetaData(String className, String propertyName) {
        String id = className + "." + propertyName;

        MetaDataItem mdi = getMetaDataImpl(id, null);

        if (mdi != null) {
            return mdi;
        }

        Class<?> clazz;

        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        BeanInfo bInfo;

        try {
            bInfo = Introspector.getBeanInfo(clazz);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        for (PropertyDescriptor pd : bInfo.getPropertyDescriptors()) {
            if (pd.getName().equals(propertyName)) {
                mdi = new MetaDataItem();

                mdi.setId(id);
                mdi.setNullable(true);
                mdi.setType(determineType(pd.getPropertyType()));

                return mdi;
            }
        }

        throw new RuntimeException("Not found the metaData, id=[" + id + "].");
    }

    /**
     * Empty annotation strings become null so they count as unset in the ref merge and in the
     * validator's null checks; numeric fields and type are copied as they are.
     */
    private MetaDataItem convertToMetaDataItem(MetaData metaData) {
        MetaDataItem mdi = new MetaDataItem();

        mdi.setClassCode(StringUtil.emptyAsNull(metaData.classCode()));
        mdi.setDescription(StringUtil.emptyAsNull(metaData.description()));
        mdi.setDisplayPattern(StringUtil.emptyAsNull(metaData.displayPattern()));
        mdi.setNullable(metaData.nullable());
        mdi.setScale(metaData.scale());
        mdi.setScopeId(StringUtil.emptyAsNull(metaData.scopeId()));
        mdi.setSize(metaData.size());
        mdi.setMinSize(metaData.minSize());
        mdi.setTitle(StringUtil.emptyAsNull(metaData.title()));
        mdi.setType(metaData.type());
        mdi.setMaxValue(StringUtil.emptyAsNull(metaData.maxValue()));
        mdi.setMinValue(StringUtil.emptyAsNull(metaData.minValue()));
        mdi.setDefaultValue(StringUtil.emptyAsNull(metaData.defaultValue()));
        mdi.setValidator(StringUtil.emptyAsNull(metaData.validator()));
        mdi.setRef(StringUtil.emptyAsNull(metaData.ref()));

        return mdi;
    }

    /**
     * java.sql.Date is tested before java.util.Date because it is a subclass. Integer and Long
     * both map to INTEGER, Double and Float to DOUBLE, and any other type falls back to STRING.
     */
    private int determineType(Class<?> type) {
        if (BigDecimal.class.isAssignableFrom(type)) {
            return Types.DECIMAL;
        } else if (String.class.isAssignableFrom(type)) {
            return Types.STRING;
        } else if (Date.class.isAssignableFrom(type)) {
            return Types.DATE;
        } else if (java.util.Date.class.isAssignableFrom(type)) {
            return Types.DATETIME;
        } else if ((Integer.class.isAssignableFrom(type)) || (int.class.isAssignableFrom(type))) {
            return Types.INTEGER;
        } else if ((Long.class.isAssignableFrom(type)) || (long.class.isAssignableFrom(type))) {
            return Types.INTEGER;
        } else if ((Double.class.isAssignableFrom(type)) || (double.class.isAssignableFrom(type))) {
            return Types.DOUBLE;
        } else if ((Float.class.isAssignableFrom(type)) || (float.class.isAssignableFrom(type))) {
            return Types.DOUBLE;
        } else {
            return Types.STRING;
        }
    }

    public void registerMetaData(Class<?> clazz) {
        logger.info("Register the metaData for class=[" + clazz.getName() + "].");

        BeanConstraint bc = null;

        if (dbMetaDataRegistry != null) {
            // Without a database registry, or when it has no constraint for the class name, items
            // come from the annotation alone.
            bc = dbMetaDataRegistry.getBeanConstraint(clazz.getName());
        }

        BeanInfo binfo;

        try {
            binfo = Introspector.getBeanInfo(clazz);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        for (PropertyDescriptor pd : binfo.getPropertyDescriptors()) {
            Method m = pd.getReadMethod();

            if (m == null) {
                continue;
            }

            PropertyConstraint pc = null;

            if (bc != null) {
                pc = bc.getProperties().get(pd.getName());
            }

            if (pc != null && pc instanceof NestedBeanConstraint) {
                NestedBeanConstraint nbc = (NestedBeanConstraint) pc;

                registerMetaData(nbc.getElementClass());
            } else {
                MetaData metaData = null;

                if (!m.isAnnotationPresent(MetaData.class)) {
                    try {
                        // getDeclaredField looks only at this class, so an annotated field
                        // declared in a superclass is not found and its property is skipped.
                        Field field = clazz.getDeclaredField(pd.getName());

                        if (field.isAnnotationPresent(MetaData.class)) {
                            metaData = field.getAnnotation(MetaData.class);
                        }
                    } catch (NoSuchFieldException e) {
                        // do nothing
                    }

                    if (metaData == null) {
                        continue;
                    }
                } else {
                    metaData = m.getAnnotation(MetaData.class);
                }

                String id = clazz.getName() + "." + pd.getName();

                // An id that is already present, from XML or an earlier call, is left as it is, so
                // registering a class twice adds nothing.
                MetaDataItem mdi = metaDataItems.get(id);

                if (mdi == null) {
                    mdi = convertToMetaDataItem(metaData);
                    mdi.setId(id);

                    // AUTO is resolved here from the property's Java type, so a BigDecimal
                    // property becomes DECIMAL and an int property becomes INTEGER.
                    if (mdi.getType() == Types.AUTO) {
                        mdi.setType(determineType(pd.getPropertyType()));
                    }

                    if (pc != null) {
                        if (pc instanceof ColumnConstraint) {
                            ColumnConstraint cc = (ColumnConstraint) pc;

                            // The database column can only tighten nullability. Size is filled for
                            // STRING and DECIMAL and scale for DECIMAL only when the annotation left
                            // them at -1.
                            if (mdi.isNullable()) {
                                mdi.setNullable(cc.getDbColumnConstraint().isNullable());
                            }

                            // Example: a STRING item with size -1 on a column of size 20 ends with
                            // size 20, while an annotation size of 10 stays 10.
                            if (((mdi.getType() == Types.STRING) || (mdi.getType() == Types.DECIMAL)) && (mdi.getSize() == -1)) {
                                mdi.setSize(cc.getDbColumnConstraint().getColumnSize());
                            }

                            if ((mdi.getType() == Types.DECIMAL) && (mdi.getScale() == -1)) {
                                mdi.setScale(cc.getDbColumnConstraint().getScale());
                            }
                        }
                    }

                    metaDataItems.put(mdi.getId(), mdi);
                }
            }
        }
    }

    public DbMetaDataRegistry getDbMetaDataRegistry() {
        return dbMetaDataRegistry;
    }

    /**
     * Optional; when it is absent, registerMetaData uses annotations only and never sees nested
     * bean constraints.
     */
    @Autowired(required = false)
    public void setDbMetaDataRegistry(@Qualifier("dbMetaDataRegistry") DbMetaDataRegistry dbMetaDataRegistry) {
        this.dbMetaDataRegistry = dbMetaDataRegistry;
    }

    public Resource[] getMetaDataConfigFiles() {
        return metaDataConfigFiles;
    }

    /**
     * Only init reads this, so setting it after startup has no effect.
     */
    public void setMetaDataConfigFiles(Resource[] metaDataConfigFiles) {
        this.metaDataConfigFiles = metaDataConfigFiles;
    }

    public Class<?>[] getMetaDataBeanClasses() {
        return metaDataBeanClasses;
    }

    /**
     * init passes each class to registerMetaData after all XML files are loaded.
     */
    public void setMetaDataBeanClasses(Class<?>[] metaDataBeanClasses) {
        this.metaDataBeanClasses = metaDataBeanClasses;
    }
}
