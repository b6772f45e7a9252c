package com.tencent.ysdk.shell.framework.h;

/** A query on one table: selection with its arguments, order and limit. */
public class TableQuery {
	String table;
	String selection;
	String[] selectionArgs;
	String orderBy;
	String limit;

	/** table */
	public void setTable(String table) {
		this.table = table;
	}

	/** selection, e.g. "type = ?" */
	public void setSelection(String selection) {
		this.selection = selection;
	}

	/** selection arguments */
	public void setSelectionArgs(String[] args) {
		selectionArgs = args;
	}

	/** order by */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/** limit */
	public void setLimit(String limit) {
		this.limit = limit;
	}
}
