/*
 * Declares a generic data-access contract for entities of type T keyed by a serializable PK, using
 * ORMLite's Dao status type. It covers single-entity create, update, delete and lookup. It also
 * has list queries filtered by field equality, set membership, pattern matching, comparisons and
 * ranges, some combined with a field-value map and a sort order.
 */
package com.example.mydatabaseutil;

import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface GenericDao<T, PK extends Serializable>{
	   int delete(T entity);
	   Dao.CreateOrUpdateStatus createOrUpdate(T entity);
	   T queryForId(PK id);
	   int deleteById(PK id);
	   List<T> queryForAll();
	   List<T> queryForFieldValues(Map<String, Object> fieldValues);
	   List<T> queryForEq(String field,Object value);
	   
	   List<T> in(String field,Object... objects);
	   List<T> notIn(String field,Object... objects);
	   List<T> like(String field,Object value);
	   
	   List<T> gt(String field,Object value);
	   List<T> ge(String field,Object value);
	   List<T> lt(String field,Object value);
	   List<T> le(String field,Object value);
	   List<T> ne(String field,Object value);	   
	   
	   List<T> between(String field,Object value1,Object value2);
	   List<T> between(Map<String, Object> fieldValues,String field,Object value1,Object value2);
	   /**
	    * Keeps the map matches whose field is below lt or above gt (outside the range), sorted by fieldOrder.
	    */
	   List<T> ltAndGt(Map<String, Object> fieldValues, String field,Object lt, Object gt,String fieldOrder,boolean asc);
	   
	   /**
	    * Methods ending in First return a single entity instead of a list; the OrderBy ones take a
	    * sort field and an asc flag.
	    */
	   T queryForFieldValuesAndFirst(Map<String, Object> fieldValues);
	   T queryForFieldValuesAndFirstOrderBy(Map<String, Object> fieldValues,String fieldOrder,boolean asc);
	   List<T> queryForAllOrderBy(String fieldOrder,boolean asc); 
	   T queryForOrderByFirst(Map<String, Object> fieldValues,String field,Object value1,Object value2,String fieldOrder,boolean asc);
	   
	   /**
	    * Only this list form of createOrUpdate declares SQLException; the other methods declare no
	    * checked exceptions.
	    */
	   void createOrUpdate(List<T> entities) throws SQLException;
	}
