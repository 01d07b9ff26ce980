/*
 * Applies replicated ETL changes (add, update, delete, bulk update) to a local copy of an entity
 * type. Each single-entity event looks up the local row by the source entity's id. It then
 * compares idEtlLog values so an older event never overwrites newer data. Bulk updates turn the
 * source query condition into a condition of this processor's type, generate an HQL where clause
 * from it, and run an update limited to rows with a lower idEtlLog. Subclasses fix the type
 * arguments and may hook in before add, update and delete. The dao must be injected before any
 * event is handled.
 */
package steel.etl.processors;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.JXPathBasicBeanInfo;
import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.dao.HQLQuery;
import steel.dao.hibernate.GenericDao;
import steel.dao.hibernate.HibernateUtil;
import steel.dao.simplequery.ConditionMeta;
import steel.dao.simplequery.SimpleQueryFactory;
import steel.etl.AbstractEtlEntity;
import steel.etl.EtlProcessor;

public class GenericEtlProcessor<T extends AbstractEtlEntity, I extends Serializable, Q>
        extends HibernateDaoSupport implements EtlProcessor {

    protected Logger logger = Logger.getLogger(getClass());
    protected GenericDao<T, I, Q> dao;
    protected SimpleQueryFactory simpleQueryFactory;
    /**
     * Read from the generic superclass of the runtime class, so a subclass must extend this class
     * with concrete type arguments; index 0 is the entity type T.
     */
    protected Class<? extends T> clazz = (Class<? extends T>)
            ((ParameterizedType)getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];
    /**
     * Index 2 is the query condition type Q, used to build the local condition for bulk updates.
     */
    protected Class<? extends Q> conditionClazz = (Class<? extends Q>)
            ((ParameterizedType)getClass().getGenericSuperclass())
            .getActualTypeArguments()[2];

    @SuppressWarnings("unchecked")
    protected T getTargetEntity(AbstractEtlEntity entity) {
        // Local and source entities share the same id, so the source id is used to look up the
        // local row.
        I id = (I) HibernateUtil.getId(entity);
        return dao.get(id);
    }

    protected T getTargetEntity(Object id) {
        return (T) ((GenericDao) dao).get((Serializable)id);
    }

    /**
     * True when the local row already reflects this event or a later one. For example, local
     * idEtlLog 7 and incoming 5 means the incoming change is stale and is skipped; equal values
     * are also skipped.
     */
    protected boolean earlyEntity(T targetEntity, AbstractEtlEntity entity) {
        if (targetEntity != null
                && targetEntity.getIdEtlLog() >= entity.getIdEtlLog()) {
            return true;
        }
        return false;
    }


    protected void copyEntity(AbstractEtlEntity entity, T targetEntity) {

        // Copies properties with matching names and compatible types; properties the target lacks
        // are ignored.
        BeanUtils.copyProperties(entity, targetEntity);
    }

    protected void beforeAdd(T targetEntity){
        // may be extend and overwrite it
    }

    /**
     * An add replaces any older local row: it is deleted first, then a fresh instance is filled
     * from the source and inserted.
     */
    @Override
    public void onAdd(AbstractEtlEntity entity) {
        T targetEntity = getTargetEntity(entity);
        if ( earlyEntity(targetEntity, entity) ) {
            return;
        }

        if (targetEntity != null) {
            dao.delete(targetEntity);
        }

        try {
            // Requires T to have an accessible no-argument constructor; a reflection failure is
            // rethrown unchecked.
            T t = clazz.newInstance();
            copyEntity(entity, t);
            beforeAdd(t);
            dao.add(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void onExcute(String clazzName, String hql, Map<String, Object> values, Long idEtlLog) {
        // Sub-classes may overwrite this method
    }
    
    /**
     * Returns true when the source condition sets any property (non-null value) that the local
     * condition class has no property for. Such a filter cannot be reproduced locally, so the bulk
     * update is skipped rather than applied to too many rows.
     */
    protected boolean mismatchCondition(Object srcCond) {
        JXPathBasicBeanInfo srcBeanInfo = new
                JXPathBasicBeanInfo(srcCond.getClass());
        JXPathBasicBeanInfo dstBeanInfo = new
                JXPathBasicBeanInfo(conditionClazz);
    
        for (PropertyDescriptor p : srcBeanInfo.getPropertyDescriptors()) {
            try {
                if ( p.getReadMethod().invoke(srcCond) != null
                        && dstBeanInfo.getPropertyDescriptor(p.getName()) == null ) {
                    return true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return false;
    }

    /**
     * Drops update keys that are not properties of the entity type, so the generated SET clause
     * names only existing fields. For example, {name, extra} on an entity without extra leaves
     * {name}.
     */
    protected void trimUpdateValues(Map<String, Object> values) {
            
        try {
            JXPathBasicBeanInfo beanInfo = new JXPathBasicBeanInfo(clazz); 
            Iterator<String> it = values.keySet().iterator();
            // Keys are collected first and removed after the loop, so the key set is not changed
            // while it is being iterated.
            List<String> fieldsToBeDeleted = new ArrayList<String>();
            while (it.hasNext()) {
                String fieldName = it.next();
                PropertyDescriptor p = beanInfo.getPropertyDescriptor(fieldName);
                if ( p == null ) {
                    fieldsToBeDeleted.add(fieldName);
                }
            }

            for(String fldName : fieldsToBeDeleted) {
                values.remove(fldName);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    /**
     * Rebuilds a source bulk update locally. The event is skipped if the condition has a filter
     * that cannot be mapped, if no update values remain, or if the generated where clause is
     * empty, which would otherwise update every row.
     */
    @Override
    public void onBulkUpdate(String clazzName, Object srcQryCond,
            Map<String, Object> values, Long idEtlLog) {

        if ( mismatchCondition(srcQryCond) ) {
            logger.warn("Mismatch condition, ignore the etlLog, idEtlLog=[" +
                    idEtlLog + "].");
            return;
        }
        trimUpdateValues(values);

        if ( values.isEmpty() ) {
            logger.warn("Empty update values, ignore the etlLog, idEtlLog=[" +
                    idEtlLog + "].");
            return;
        }
        try {
            Q dstQryCond = conditionClazz.newInstance();
            // Only properties that both condition classes share are carried over; the mismatch
            // check above has already ensured that no non-null filter is lost.
            BeanUtils.copyProperties(srcQryCond, dstQryCond);

            HQLQuery hqlQuery = simpleQueryFactory.genHQLQuery(dstQryCond);
            if ( hqlQuery.getWhereClause() == null || "".equals(hqlQuery.getWhereClause().trim()) ) {
                logger.info("ignore the empty condition bulkUpdate, idEtlLog:[" + idEtlLog + "]");
                return;
            }
            
            // Supplies the HQL from clause and the alias used to qualify the SET and idEtlLog
            // columns.
            ConditionMeta condMeta = simpleQueryFactory.getConditionMeta(conditionClazz);

            StringBuffer clause = new StringBuffer();
            clause.append("update ");
            clause.append(condMeta.getSimpleQueryDefinition().getCondition().getFromClause());
            clause.append(" set ");

            List<Object> parameters = new ArrayList<Object>();

            // For values {status, name} with alias a, the SET part becomes "a.status=? , a.name=?
            // ". The value parameters are added in the same iteration order, so they line up with
            // the placeholders.
            Iterator<String> it = values.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                Object value = values.get(name);
                clause.append(condMeta.getDefaultPersistenceAlias());
                clause.append(".");
                clause.append(name);
                clause.append("=? ");

                if ( it.hasNext() ) {
                    clause.append(", ");
                }

                parameters.add(value);
            }

            // Parameter order matches placeholder order: the SET values first, then the generated
            // where parameters, then idEtlLog.
            clause.append(" where ");
            clause.append(hqlQuery.getWhereClause());
            clause.append(" and ");
            clause.append(condMeta.getDefaultPersistenceAlias());
            // Only rows last written by an earlier ETL log are updated, so rows already changed by
            // this or a later event are left alone.
            clause.append(".idEtlLog<? ");

            parameters.addAll(hqlQuery.getParameters());
            parameters.add(idEtlLog);
            getHibernateTemplate().bulkUpdate(clause.toString(), parameters.toArray());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected void beforeDelete(T targetEntity){
        // may be extend and overwrite it
    }

    @Override
    public void onDelete(AbstractEtlEntity entity) {
        T targetEntity = getTargetEntity(entity);
        // Deletes only when a local row exists and it is older than this event.
        if ( targetEntity == null || earlyEntity(targetEntity, entity) ) {
            return;
        }
        beforeDelete(targetEntity);
        I id = (I) HibernateUtil.getId(entity);
        dao.delete(id);
    }

    @Override
    public void onDelete(String clazzName, Object id, Long idEtlLog) {
        T targetEntity = getTargetEntity(id);
        // Strict comparison, so a row written by the same or a later log entry survives the
        // delete.
        if ( targetEntity != null
                && targetEntity.getIdEtlLog() < idEtlLog ) {
            beforeDelete(targetEntity);
            ((GenericDao) dao).delete((Serializable)id);
        }
    }

    protected void beforeUpdate(AbstractEtlEntity srcEntity, T targetEntity){
        // may be extend and overwrite it
    }
    
    @Override
    public void onUpdate(AbstractEtlEntity entity) {
        // An update is applied only to an existing, older local row; a missing row is not created
        // here.
        T targetEntity = getTargetEntity(entity);
        if ( targetEntity == null || earlyEntity(targetEntity, entity) ) {
            return;
        }
        // The hook sees the source and the still-unmodified local entity before the properties are
        // overwritten.
        beforeUpdate(entity, targetEntity);
        copyEntity(entity, targetEntity);
        dao.update(targetEntity);
    }

    /**
     * Optional injection; when no bean of that name exists, the session factory must be provided
     * some other way before getHibernateTemplate is used.
     */
    @Autowired(required=false)
    public void setSessionFactory2(@Qualifier("hibernateSessionFactory") SessionFactory sf) {
        super.setSessionFactory(sf);
    }

    public SimpleQueryFactory getSimpleQueryFactory() {
        return simpleQueryFactory;
    }

    @Autowired
    public void setSimpleQueryFactory(
            @Qualifier("simpleQueryFactory") SimpleQueryFactory simpleQueryFactory) {
        this.simpleQueryFactory = simpleQueryFactory;
    }

    public GenericDao<T, I, Q> getDao() {
       return dao;
    }

    /**
     * Not autowired, so the dao has to be set explicitly; every event handler dereferences it.
     */
    public void setDao(GenericDao<T, I, Q>  dao) {
       this.dao = dao;
    }


}
