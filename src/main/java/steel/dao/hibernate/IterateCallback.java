/*
 * Per-element callback for QueryDao.iterate, given the Hibernate session and current element;
 * returns a boolean.
 */
package steel.dao.hibernate;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import steel.base.AppBizException;

public interface IterateCallback extends Serializable {
	boolean doElement(Session session, Object element) throws AppBizException, HibernateException;
}
