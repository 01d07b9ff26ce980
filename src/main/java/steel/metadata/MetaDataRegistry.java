package steel.metadata;

import steel.spring.mdp.annotation.MdpService;

/**
 * Resolves and stores property metadata by id; the usual id is
 * "fully.qualified.ClassName.propertyName".
 */
@MdpService
public interface MetaDataRegistry {
    /**
     * 根据ID返回metaData。
     * 
     * @param id
     *            元数据的ID。
     * @return 元数据。
     */
    MetaDataItem getMetaData(String id);

    /**
     * 根据ID返回metaData，没有不做检查。
     * 
     * @param id
     *            元数据的ID。
     * @return 元数据。为null表示不存在该元数据。
     */
    MetaDataItem getMetaDataWithoutCheck(String id);

    /**
     * 根据类名和属性名返回metaData。
     * 
     * @param className
     *            实体类名。
     * @param propertyName
     *            属性名。
     * @return 代表该属性的元数据。
     */
    MetaDataItem getMetaData(String className, String propertyName);

    /**
     * 注册实体对象上的MetaData。
     * 
     * @param clazz
     *            实体对象。
     */
    void registerMetaData(Class<?> clazz);
}
