/*
 * Stores and loads Dict entries through the Spring HibernateTemplate built from the injected
 * session factory. Reads by key or by pattern call optimize(false) on each loaded entry, and saves
 * and updates call optimize(true) before persisting; the full listing and delete never call
 * optimize. The pattern query walks a Hibernate iterator inside a callback and closes it once all
 * rows are collected.
 */
package steel.share.dictview.dao.hibernate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.share.dictview.Dict;
import steel.share.dictview.dao.DictDao;

public class HibernateDictDao extends HibernateDaoSupport
  implements DictDao
{
  public Dict getDict(String classCode)
  {
    HibernateTemplate hibernateTemplate = getHibernateTemplate();
    // Loads by primary key; a missing class code yields null, which is returned without calling
    // optimize.
    Dict dict = hibernateTemplate.get(Dict.class, classCode);
    if (dict != null)
      dict.optimize(false);
    return dict;
  }

  public void addDict(Dict dict)
  {
    HibernateTemplate hibernateTemplate = getHibernateTemplate();
    dict.optimize(true);
    hibernateTemplate.save(dict);
  }

  public void updateDict(Dict dict)
  {
    HibernateTemplate hibernateTemplate = getHibernateTemplate();
    dict.optimize(true);
    hibernateTemplate.update(dict);
  }

  public void deleteDict(Dict dict)
  {
    HibernateTemplate hibernateTemplate = getHibernateTemplate();
    hibernateTemplate.delete(dict);
  }

  public List<Dict> getDictByClassCodePattern(final String classCodePattern)
  {
    HibernateTemplate hibernateTemplate = getHibernateTemplate();
    final StringBuffer hql = new StringBuffer();
    // The pattern is bound exactly as given, so the caller supplies any wildcards, for example
    // "01%" for every code starting with 01.
    hql.append("from steel.share.dictview.Dict dict where dict.classCode like ?");
    return (List)hibernateTemplate.execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session) throws HibernateException, SQLException
      {
        Query query = session.createQuery(hql.toString());
        query.setString(0, classCodePattern);
        Iterator it = query.iterate();
        List<Dict> list = new ArrayList();
        while (it.hasNext())
        {
          Dict dict = (Dict)it.next();
          dict.optimize(false);
          list.add(dict);
        }
        // Releases the iterator's underlying cursor once every row has been copied into the list.
        Hibernate.close(it);
        return list;
      }
    });
  }

  public List<Dict> getDicts()
  {
    HibernateTemplate hibernateTemplate = getHibernateTemplate();
    return (List<Dict>) hibernateTemplate.find("from steel.share.dictview.Dict dict");
  }

  /**
   * Injects the session factory named hibernateSessionFactory, if one exists, and passes it to the
   * superclass that supplies getHibernateTemplate.
   */
  @Autowired(required = false)
	public void setSessionFactory2(
			@Qualifier("hibernateSessionFactory")
			SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}
}
