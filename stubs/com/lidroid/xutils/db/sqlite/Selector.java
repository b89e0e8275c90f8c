// Stand-in for xUtils 2's Selector: names the entity class and the condition for
// DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	public final Class<?> entityType;
	public WhereBuilder whereBuilder;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}
}
