/*
 * Answers the GenericDao queries by building ORMLite QueryBuilder and Where chains on one table's
 * DAO and running them. The helper is kept for the constructor and for the connection source that
 * the list write's transaction runs on. Equality filters from a map are pushed as one clause per
 * entry by eqAll. The caller then folds them with and(n), where n counts every clause pushed, so
 * any extra condition must be counted too. Query methods catch SQLException themselves, so callers
 * check for null or 0 instead of catching.
 */
package com.example.mydatabaseutil;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * GenericDao over the ORMLite DAO that the helper gives for one table class. Every value reaches
 * the SQL as an argument. A failed statement is printed; the call then returns null (lists and
 * rows) or 0 (counts), since the interface declares no exception except for the batch write.
 */
public class GenericDaoImpl<T, PK extends Serializable> implements GenericDao<T, PK> {

	/**
	 * Gives the DAO once, and later the connection source for the batch write's transaction.
	 */
	private final DatabaseHelper helper;
	/**
	 * DAO for the table class, fetched once in the constructor and shared by every query below.
	 */
	private final Dao<T, PK> dao;

	public GenericDaoImpl(Context context, DatabaseHelper helper, Class<T> clazz) {
		this.helper = helper;
		try {
			// getDao declares SQLException; it is rethrown unchecked so that construction fails
			// instead of leaving an object without a DAO.
			dao = helper.getDao(clazz);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Query of the rows whose columns equal every value of the map; no where at all for an empty map. */
	private QueryBuilder<T, PK> queryEq(Map<String, Object> fieldValues) throws SQLException {
		QueryBuilder<T, PK> qb = dao.queryBuilder();
		if (!fieldValues.isEmpty()) {
			// and(n) folds the last n clauses pushed by eqAll into one AND; with three entries a,
			// b, c the where becomes a = ? AND b = ? AND c = ?.
			eqAll(qb.where(), fieldValues).and(fieldValues.size());
		}
		return qb;
	}

	private Where<T, PK> eqAll(Where<T, PK> where, Map<String, Object> fieldValues) throws SQLException {
		// Each entry pushes one eq clause without joining it to the others, which leaves the
		// caller to pick the count for and.
		for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
			where.eq(entry.getKey(), new SelectArg(entry.getValue()));
		}
		return where;
	}

	/** Query of the map's matches whose field lies between value1 and value2 (both included). */
	private QueryBuilder<T, PK> queryBetween(Map<String, Object> fieldValues, String field, Object value1, Object value2)
			throws SQLException {
		QueryBuilder<T, PK> qb = dao.queryBuilder();
		// The clauses on the stack are one per entry plus the between, hence size + 1; a map with
		// two entries gives three clauses joined by AND.
		eqAll(qb.where(), fieldValues).between(field, new SelectArg(value1), new SelectArg(value2))
				.and(fieldValues.size() + 1);
		return qb;
	}

	/**
	 * Wraps every value in its own SelectArg, so in and notIn bind one argument per value;
	 * in("id", 1, 2, 3) binds three.
	 */
	private static Object[] args(Object... values) {
		Object[] args = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = new SelectArg(values[i]);
		}
		return args;
	}

	/** Rows whose field compares to value by the SQL operator. */
	private List<T> compare(String field, String operator, Object value) {
		try {
			// rawComparison puts the operator text between the column and the bound argument,
			// which lets the comparison methods below share this one query.
			return dao.queryBuilder().where().rawComparison(field, operator, new SelectArg(value)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int delete(T entity) {
		try {
			return dao.delete(entity);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(T entity) {
		try {
			return dao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public T queryForId(PK id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int deleteById(PK id) {
		try {
			return dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public List<T> queryForAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> queryForFieldValues(Map<String, Object> fieldValues) {
		try {
			return queryEq(fieldValues).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> queryForEq(String field, Object value) {
		return compare(field, "=", value);
	}

	@Override
	public List<T> in(String field, Object... objects) {
		try {
			return dao.queryBuilder().where().in(field, args(objects)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> notIn(String field, Object... objects) {
		try {
			return dao.queryBuilder().where().notIn(field, args(objects)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> like(String field, Object value) {
		return compare(field, "LIKE", value);
	}

	@Override
	public List<T> gt(String field, Object value) {
		return compare(field, ">", value);
	}

	@Override
	public List<T> ge(String field, Object value) {
		return compare(field, ">=", value);
	}

	@Override
	public List<T> lt(String field, Object value) {
		return compare(field, "<", value);
	}

	@Override
	public List<T> le(String field, Object value) {
		return compare(field, "<=", value);
	}

	@Override
	public List<T> ne(String field, Object value) {
		return compare(field, "<>", value);
	}

	@Override
	public List<T> between(String field, Object value1, Object value2) {
		try {
			return dao.queryBuilder().where().between(field, new SelectArg(value1), new SelectArg(value2)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> between(Map<String, Object> fieldValues, String field, Object value1, Object value2) {
		try {
			return queryBetween(fieldValues, field, value1, value2).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> ltAndGt(Map<String, Object> fieldValues, String field, Object lt, Object gt, String fieldOrder,
			boolean asc) {
		try {
			QueryBuilder<T, PK> qb = dao.queryBuilder();
			// eqAll leaves one clause per entry; lt and gt push two more, or(2) joins those two,
			// and and(size + 1) joins that with the eq clauses. Example: map {type=1}, field age,
			// lt 10, gt 60 gives type = 1 AND (age < 10 OR age > 60).
			eqAll(qb.where(), fieldValues).lt(field, new SelectArg(lt)).gt(field, new SelectArg(gt)).or(2)
					.and(fieldValues.size() + 1);
			return qb.orderBy(fieldOrder, asc).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public T queryForFieldValuesAndFirst(Map<String, Object> fieldValues) {
		try {
			// queryForFirst gives null when no row matches, the same value a failure gives, so
			// callers cannot tell the two apart.
			return queryEq(fieldValues).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public T queryForFieldValuesAndFirstOrderBy(Map<String, Object> fieldValues, String fieldOrder, boolean asc) {
		try {
			return queryEq(fieldValues).orderBy(fieldOrder, asc).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> queryForAllOrderBy(String fieldOrder, boolean asc) {
		try {
			return dao.queryBuilder().orderBy(fieldOrder, asc).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public T queryForOrderByFirst(Map<String, Object> fieldValues, String field, Object value1, Object value2,
			String fieldOrder, boolean asc) {
		try {
			// Same filter as between(Map, ...), then sorted, so only the first row in fieldOrder's
			// order is returned.
			return queryBetween(fieldValues, field, value1, value2).orderBy(fieldOrder, asc).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes all rows in one transaction: a failure rolls every row back and is thrown. */
	@Override
	public void createOrUpdate(final List<T> entities) throws SQLException {
		TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (T entity : entities) {
					// Each row is inserted when its id is not yet stored and updated otherwise,
					// and every call runs inside the one transaction.
					dao.createOrUpdate(entity);
				}
				return null;
			}
		});
	}
}
