/*
 * Provides a generic Hibernate DAO base whose entity-scoped methods query a single entity class,
 * resolved once in the constructor. Spring injects a SessionFactory through the setter, and the
 * @PostConstruct hook hands it to HibernateDaoSupport; only after that do getHibernateTemplate()
 * and getSession() work. Simple CRUD goes through the template, criteria lookups through the
 * session, and the property-array finders build HQL text with positional placeholders. The paged
 * methods turn a 1-based page number into a row offset. The SQL helpers bind a parameter list in
 * order.
 */
package com.braletro.common.hibernate;

import com.braletro.common.utils.reflect.ReflectionUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.util.Assert;

/**
* 类说明: hibernate基础操作
*/
public abstract class HibernateBaseDAO<T> extends HibernateDaoSupport {
	/**
	 * Resolved from getClass() by ReflectionUtils.getSuperClassGenricType; every entity-scoped
	 * query, criteria and HQL string uses it, the HQL ones through getSimpleName() as the entity
	 * name.
	 */
	protected Class<T> entityClass;
	public final Log log = LogFactory.getLog(getClass());
	private SessionFactory mySessionFacotry;
	/**
	 * Injected separately and not read anywhere in this class; the DAO's template and session come
	 * from mySessionFacotry.
	 */
	@Resource
	protected SessionFactory sessionFactory;

	public HibernateBaseDAO() {
		entityClass = ReflectionUtils.getSuperClassGenricType(getClass());
	}

	@Resource
	public void setMySessionFacotry(SessionFactory sessionFacotry) {
		this.mySessionFacotry = sessionFacotry;
	}

	@PostConstruct
	public void injectSessionFactory() {
		super.setSessionFactory(mySessionFacotry);
	}

	/**
	 * HibernateTemplate.get returns null when no row has this id, so callers must handle a null
	 * result.
	 */
	public T getById(Serializable id) {
		log.debug("getById 开始");
		T o = null;
		try {
			o = (T) getHibernateTemplate().get(entityClass, id);
			log.debug("getById 结束");
		} catch (RuntimeException e) {
			log.debug("getById 失败");
			throw e;
		}
		return o;
	}

	public List<T> getAll() {
		List<T> list = null;
		log.debug("getAll 开始");
		try {
			list = getHibernateTemplate().loadAll(entityClass);
			log.debug("getAll 成功");
		} catch (RuntimeException e) {
			log.debug("getAll 失败");
			throw e;
		}
		return list;
	}

	/**
	 * The order property must be non-empty text, or Assert throws IllegalArgumentException; the
	 * direction only chooses between Order.asc and Order.desc on the same criteria.
	 */
	public List<T> getAll(String orderBy, boolean isAsc) {
		Assert.hasText(orderBy);
		if (isAsc)
			return getHibernateTemplate().findByCriteria(
					DetachedCriteria.forClass(entityClass).addOrder(Order.asc(orderBy)));
		return getHibernateTemplate().findByCriteria(
				DetachedCriteria.forClass(entityClass).addOrder(Order.desc(orderBy)));
	}

	public String getIdName() {
		return null;
	}

	public T remove(T o) {
		try {
			log.debug("remove 开始");
			getHibernateTemplate().delete(o);
			log.debug("remove 成功");
		} catch (RuntimeException e) {
			log.debug("remove 失败");
			throw e;
		}
		return o;
	}

	/**
	 * Loads the entity with getById, passes it to remove, and returns the entity that was deleted.
	 */
	public T removeById(Serializable id) {
		T o = null;
		try {
			o = remove(getById(id));
		} catch (RuntimeException e) {
			throw e;
		}
		return o;
	}

	public T save(T o) {
		getHibernateTemplate().save(o);
		return o;
	}

	/**
	 * Calls saveOrUpdate on the template, so a transient object is inserted and a detached one is
	 * reattached and updated.
	 */
	public T update(T o) {
		getHibernateTemplate().saveOrUpdate(o);
		return o;
	}

	/**
	 * merge returns a persistent copy, and that copy is what is returned; the argument stays
	 * detached, so callers should keep the return value.
	 */
	public T saveOrUpdate(T o) {
		o = getHibernateTemplate().merge(o);
		return o;
	}

	/**
	 * With no criterions, the criteria matches every row of entityClass; each criterion passed in
	 * is ANDed.
	 */
	public Criteria createCriteria(Criterion... criterions) {
		Criteria criteria = getSession().createCriteria(entityClass);
		for (Criterion c : criterions) {
			criteria.add(c);
		}
		return criteria;
	}

	public List<T> findByExample(T instance) {
		this.log.debug("finding DictInfo instance by example");
		try {
			// The criteria uses the instance's runtime class name rather than entityClass, and
			// Example.create matches only on the instance's non-null properties.
			List results = getSession().createCriteria(instance.getClass().getName())
					.add(Example.create(instance)).list();
			this.log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			this.log.error("find by example failed", re);
			throw re;
		}
	}

	public void flush() {
		getHibernateTemplate().flush();
	}

	public void clear() {
		getHibernateTemplate().clear();
	}

	/**
	 * Throws from Hibernate if more than one row matches, and returns null when none does.
	 */
	public T findUniqueBy(String propertyName, Object value) {
		Assert.hasText(propertyName);

		return (T) createCriteria(Restrictions.eq(propertyName, value)).uniqueResult();
	}

	/**
	 * Each map entry becomes an ANDed equality on the property it names; a null or empty map
	 * returns null without querying. For example, {name:"a", type:2} matches only rows with name =
	 * 'a' and type = 2.
	 */
	public T findUniqueBy(HashMap<String, Object> hashmap) {
		if (hashmap == null || hashmap.keySet().size() <= 0)
			return null;
		Criteria criteria = getSession().createCriteria(entityClass);
		for (String propertyName : hashmap.keySet()) {
			criteria.add(Restrictions.eq(propertyName, hashmap.get(propertyName)));
		}

		return (T) criteria.uniqueResult();
	}

	/**
	 * 去除sql字符串中无用的条件子句 将sql字符串中的 where 1=1 and 这些子符串。 那么这个方法就会去除 where 1 =1，
	 * 将这个sql字符串变成 where ...; 在有些时候需要将不需要的sql子句去掉
	 * 
	 * @param sql
	 *            String 需要格式化的sql字符串
	 * @return String 格式化后的sql字符串
	 */
	public String formatSqlWhere(String sql) {
		// Example: "from T where 1=1 and a=?" has AND right after 1=1 with only spaces between, so
		// the text from 1=1 through AND is cut, giving "from T where  a=?". "from T where 1=1" has
		// no AND, so the text from WHERE through 1=1 is dropped, leaving "from T ". The spaced
		// form "1 = 1" is not matched.
		String newSqlWhere = sql;
		String tempSQL = sql.toUpperCase();
		int p1 = sql.indexOf("1=1"), p2 = tempSQL.indexOf("AND", p1), p3 = tempSQL
				.indexOf("WHERE");
		// 如果1=1 或 where 没有找到对应的字符串，就说明要替换的条件子句已经没了，
		// 直接将原sql字符串返回；
		if (p1 < 0 || p3 < 0)
			return sql;
		else if (p2 < 0)
			newSqlWhere = sql.substring(0, p3) + sql.substring(p1 + 3);
		else {
			String tempStr = sql.substring(p1 + 3, p2);
			// A cut happens only when nothing but whitespace separates 1=1 from the next AND;
			// otherwise the string comes back unchanged.
			if (tempStr != null && tempStr.trim().length() == 0)
				newSqlWhere = sql.substring(0, p1) + sql.substring(p2 + 3);
		}
		return newSqlWhere;
	}

	/**
	 * Runs native SQL, binds paraList to positional parameters 0, 1, 2… in list order, and expects
	 * a single scalar result.
	 */
	public long getListCounter(String sql, List paraList)
			throws RuntimeException {
		long counter = 0L;
		try {
			SQLQuery query = getSession().createSQLQuery(sql);
			if ((paraList != null) && (paraList.size() > 0)) {
				for (int index = 0; index < paraList.size(); ++index) {
					Object pe = paraList.get(index);
					query.setParameter(index, pe);
				}
			}
			// Going through toString lets whatever numeric type the driver returns for the count
			// be parsed into a long.
			counter = Long.parseLong(query.uniqueResult().toString());
			return counter;
		} catch (RuntimeException ex) {
			this.log.error("getListCounter failed: " + ex);
			throw ex;
		}
	}

	public long getListCounter(String sql) throws RuntimeException {
		return getListCounter(sql, null);
	}

	/**
	 * Despite the parameter name, the string is run as HQL through createQuery; paraList binds
	 * positional parameters in order.
	 */
	public List<T> getObjList(String sql, List paraList, int pageSize,
			int pageNo) throws RuntimeException {
		List<T> list = new ArrayList<T>();
		try {
			log.debug("getObjList (String sql, List paraList, int pageSize,int pageNo) 开始");
			Query query = getSession().createQuery(sql);
			if ((paraList != null) && (paraList.size() > 0)) {
				for (int index = 0; index < paraList.size(); ++index) {
					Object pe = paraList.get(index);
					query.setParameter(index, pe);
				}
			}
			// Paging applies only when both values are positive, and pageNo is 1-based: pageNo 3
			// with pageSize 10 skips 20 rows and returns up to 10. Zero for either value returns
			// every row.
			if ((pageNo > 0) && (pageSize > 0)) {
				query.setFirstResult((pageNo - 1) * pageSize);
				query.setMaxResults(pageSize);
			}
			list = query.list();
			log.debug("getObjList (String sql, List paraList, int pageSize,int pageNo) 成功");
			return list;
		} catch (RuntimeException ex) {
			log.debug("getObjList (String sql, List paraList, int pageSize,int pageNo) 失败");
			throw ex;
		}
	}

	public List<T> getObjList(String sql, int pageSize, int pageNo)
			throws RuntimeException {
		return getObjList(sql, null, pageSize, pageNo);
	}

	public List<T> getObjList(String sql) throws RuntimeException {
		return getObjList(sql, null, 0, 0);
	}

	public List<T> getObjList(String sql, List paraList) throws RuntimeException {
		return getObjList(sql, paraList, 0, 0);
	}

	public List getTableList(String sql) throws RuntimeException {
		return getTableList(sql, null);
	}

	public List getTableList(String sql, List paraList) throws RuntimeException {
		return getTableList(sql, paraList, 0, 0);
	}

	/**
	 * Runs native SQL, so the rows are raw column values rather than entities; binding and paging
	 * follow the same rules as getObjList.
	 */
	public List getTableList(String sql, List paraList, int pageSize, int pageNo)
			throws RuntimeException {
		try {
			log.debug("getTableList(String sql, List paraList, int pageSize, int pageNo)开始");
			SQLQuery query = getSession().createSQLQuery(sql);
			if ((paraList != null) && (paraList.size() > 0))
				for (int index = 0; index < paraList.size(); ++index) {
					Object pe = paraList.get(index);
					query.setParameter(index, pe);
				}

			if ((pageNo > 0) && (pageSize > 0)) {
				query.setFirstResult((pageNo - 1) * pageSize);
				query.setMaxResults(pageSize);
			}
			List list = query.list();
			log.debug("getTableList(String sql, List paraList, int pageSize, int pageNo)成功");
			return list;
		} catch (RuntimeException ex) {
			log.error("getTableList(String sql, List paraList, int pageSize, int pageNo)开始");
			throw ex;
		}
	}

	/**
	 * Runs the statement on the session's own JDBC connection, so it joins the session's
	 * transaction; only the statement is closed, and the connection stays with the session.
	 */
	public void executeSql(String sql) throws Exception {
		log.debug("executeSql begin");
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = getSession().connection();
			pst = conn.prepareStatement(sql);
			pst.executeUpdate();
			log.debug("executeSql successful");
		} catch (RuntimeException re) {
			log.error("executeSql failed", re);
			throw re;
		} finally {
			try{
				pst.close();
			}catch (RuntimeException e) {}
		}
	}

	/**
	 * Each property name pairs with the value at the same index; a null or empty-string value
	 * drops its condition. pSqlWhere is appended as raw HQL after those conditions.
	 */
	public List findByPropertys(String className, String[] propertyNames,
			Object[] values, String pSqlWhere) throws RuntimeException {
		log.debug("finding " + className + " instance with propertys: ");
		String sqlWhere = " where 1=1 ";
		try {
			for (int index = 0; index < propertyNames.length; ++index) {
				if ((values[index] == null)
						|| (values[index].toString().equals(""))) {
					continue;
				}
				sqlWhere = sqlWhere + " and " + " model."
						+ propertyNames[index] + " = " + "?";
			}

			if ((pSqlWhere != null) && (pSqlWhere.trim().length() > 0)) {
				sqlWhere = sqlWhere + " and " + pSqlWhere;
			}

			String sql = "from " + className + " as model " + sqlWhere;
			Query queryObject = getSession().createQuery(sql);
			// Placeholders exist only for the values kept, so each kept value binds at its index
			// minus the skipped values before it. For example, values {"a", null, 5} give
			// "model.p0 = ? and model.p2 = ?", with "a" bound at 0 and 5 at 1 (2 minus 1 skipped).
			// Both loops must skip on the same test.
			int nullcount = 0;
			for (int index = 0; index < values.length; ++index) {
				if ((values[index] == null)
						|| (values[index].toString().equals(""))) {
					++nullcount;
					continue;
				}
				queryObject.setParameter(index - nullcount, values[index]);
			}

			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find by propertys name failed", re);
			throw re;
		}
	}

	/**
	 * Only a null value drops its condition here; an empty string is still compared.
	 */
	public List<T> findByPropertys(String[] propertyNames, Object[] values)
			throws RuntimeException {
		log.debug("finding " + this.entityClass.getSimpleName()
				+ " instance with propertys: ");
		String sqlWhere = " where 1=1 ";
		try {
			for (int index = 0; index < propertyNames.length; ++index) {
				if (values[index] == null)
					continue;
				sqlWhere = sqlWhere + " and " + " model."
						+ propertyNames[index] + " = " + "?";
			}

			String sql = "from " + this.entityClass.getSimpleName() + " as model "
					+ sqlWhere;
			Query queryObject = getSession().createQuery(sql);
			int nullcount = 0;
			for (int index = 0; index < values.length; ++index) {
				if (values[index] == null) {
					++nullcount;
					continue;
				}
				queryObject.setParameter(index - nullcount, values[index]);
			}

			return queryObject.list();
		} catch (RuntimeException re) {
			this.log.error("find by propertys name failed", re);
			throw re;
		}
	}

	public List<T> getByPropertys(String[] propertyNames, Object[] values,
			int pageNo, int pageSize, String sortStr) {
		return findByPropertys(propertyNames, values, pageNo, pageSize, sortStr);
	}

	/**
	 * Null arrays are tolerated and leave only the 1=1 clause, so the method then just sorts and
	 * pages. sortStr is appended as raw HQL after the where clause, for example "model.id desc".
	 */
	public List<T> findByPropertys(String[] propertyNames, Object[] values,
			int pageNo, int pageSize, String sortStr) throws RuntimeException {
		log.debug("finding " + this.entityClass.getSimpleName()
				+ " instance with propertys: ");
		String sqlWhere = " where 1=1 ";
		try {
			for (int index = 0; (propertyNames != null) && (values != null)
					&& (index < propertyNames.length); ++index) {
				if ((values[index] == null)
						|| (values[index].toString().equals(""))) {
					continue;
				}
				sqlWhere = sqlWhere + " and " + " model."
						+ propertyNames[index] + " = " + "?";
			}
			if ((sortStr != null) && (!(sortStr.equals(""))))
				sqlWhere = sqlWhere + " order by " + sortStr;
			String sql = "from " + this.entityClass.getSimpleName() + " as model "
					+ sqlWhere;
			Query queryObject = getSession().createQuery(sql);
			int nullcount = 0;
			for (int index = 0; (propertyNames != null) && (values != null)
					&& (index < propertyNames.length); ++index) {
				if ((values[index] == null)
						|| (values[index].toString().equals(""))) {
					++nullcount;
					continue;
				}
				System.out.println(index);
				System.out.println(values[index]);
				queryObject.setParameter(index - nullcount, values[index]);
			}

			// Same 1-based paging as getObjList: pageNo 2 with pageSize 5 starts at row 5.
			if ((pageNo > 0) && (pageSize > 0)) {
				queryObject.setFirstResult((pageNo - 1) * pageSize);
				queryObject.setMaxResults(pageSize);
			}
			System.out.println(queryObject.list().size());
			return queryObject.list();
		} catch (RuntimeException re) {
			this.log.error("find by propertys name failed", re);
			throw re;
		}
	}

	/**
	 * Uses the same null and empty-string skipping and index shifting as the paged finder, so its
	 * count matches that finder's unpaged results.
	 */
	public Long getCountByPropertys(String[] propertyNames, Object[] values)
			throws RuntimeException {
		log.debug("finding " + this.entityClass.getSimpleName()
				+ " instance with propertys: ");
		String sqlWhere = " where 1 = 1 ";
		try {
			for (int index = 0; (propertyNames != null) && (values != null)
					&& (index < propertyNames.length); ++index) {
				if ((values[index] == null)
						|| (values[index].toString().equals(""))) {
					continue;
				}
				sqlWhere = sqlWhere + " and " + " model."
						+ propertyNames[index] + " = " + "?";
			}

			String sql = " select count(*) from "
					+ this.entityClass.getSimpleName() + " as model " + sqlWhere;
			System.out.println("sql" + sql);
			Query queryObject = getSession().createQuery(sql);
			int nullcount = 0;
			for (int index = 0; (propertyNames != null) && (values != null)
					&& (index < propertyNames.length); ++index) {
				if ((values[index] == null)
						|| (values[index].toString().equals(""))) {
					++nullcount;
					continue;
				}
				queryObject.setParameter(index - nullcount, values[index]);
			}

			// An HQL count(*) yields a single Long, read from the first element of the list.
			return (Long) queryObject.list().get(0);
		} catch (RuntimeException re) {
			this.log.error("find by propertys name failed", re);
			throw re;
		}
	}

	/**
	 * Wraps one pair in arrays; a null value drops the only condition, so every entity of the
	 * class is returned.
	 */
	public List<T> findByProperty(String propertyName, Object value)
			throws RuntimeException {
		this.log.debug("finding " + this.entityClass.getSimpleName()
				+ " instance with propertys: ");
		try {
			return findByPropertys(new String[] { propertyName },
					new Object[] { value });
		} catch (RuntimeException re) {
			this.log.error("find by propertys name failed", re);
			throw re;
		}
	}

	/**
	 * Native SQL whose rows map onto entityClass under the alias "model". Paging here is always
	 * applied: pageNo 2 with pageSize 15 starts at row 15.
	 */
	public List<T> getObjListBySql(String sql, List paraList, int pageNo,
			int pageSize) {
		Query query = getSession().createSQLQuery(sql).addEntity("model",
				this.entityClass);
		for (int index = 0; (paraList != null) && (index < paraList.size()); ++index)
			query.setParameter(index, paraList.get(index));
		query.setFirstResult((pageNo - 1) * pageSize);
		query.setMaxResults(pageSize);
		return query.list();
	}

	public T findUniqueByPropertys(String[] propertyNames, Object[] values)
			throws RuntimeException {
		this.log.debug("finding " + this.entityClass.getSimpleName()
				+ " instance with propertys: ");
		// This where clause starts empty and has no 1=1, so its first kept condition opens with "
		// where". If every value is null, no clause is added, and uniqueResult runs over the whole
		// table.
		String sqlWhere = "";
		try {
			for (int index = 0; index < propertyNames.length; ++index) {
				if (values[index] == null)
					continue;
				if (sqlWhere.length() == 0)
					sqlWhere = " where model." + propertyNames[index]
							+ " = " + "?";
				else
					sqlWhere = sqlWhere + " and " + " model."
							+ propertyNames[index] + " = " + "?";
			}
			String sql = "from " + this.entityClass.getSimpleName() + " as model "
					+ sqlWhere;
			Query queryObject = getSession().createQuery(sql);
			int nullcount = 0;
			for (int index = 0; index < values.length; ++index) {
				if (values[index] == null) {
					++nullcount;
					continue;
				}
				queryObject.setParameter(index - nullcount, values[index]);
			}

			// Hibernate throws if more than one row matches; a match count of zero returns null.
			return (T) queryObject.uniqueResult();
		} catch (RuntimeException re) {
			this.log.error("find by propertys name failed", re);
			throw re;
		}
	}
}
