package com.tencent.ysdk.shell.framework.h;

/** A query on one table: selection with its arguments, order and limit. */
public class c {
	String table;
	String selection;
	String[] selectionArgs;
	String orderBy;
	String limit;

	/** table */
	public void d(String table) {
		this.table = table;
	}

	/** selection, e.g. "type = ?" */
	public void c(String selection) {
		this.selection = selection;
	}

	/** selection arguments */
	public void a(String[] args) {
		selectionArgs = args;
	}

	/** order by */
	public void b(String orderBy) {
		this.orderBy = orderBy;
	}

	/** limit */
	public void a(String limit) {
		this.limit = limit;
	}
}
