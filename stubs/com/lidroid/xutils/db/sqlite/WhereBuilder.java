// Stand-in for xUtils 2's WhereBuilder: one condition "column op value" for DbUtils; the value
// is bound as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	public final String columnName;
	public final String op;
	public final Object value;

	private WhereBuilder(String columnName, String op, Object value) {
		this.columnName = columnName;
		this.op = op;
		this.value = value;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder(columnName, op, value);
	}
}
