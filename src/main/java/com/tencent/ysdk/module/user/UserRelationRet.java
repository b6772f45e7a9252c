package com.tencent.ysdk.module.user;

import java.util.Vector;

/** Answer to a relation (user info) query; persons holds PersonInfo items. */
public class UserRelationRet {
	public int ret;
	public int flag;
	public String msg = "";
	public int platform;
	public int info_type;
	public Vector persons = new Vector();
}
