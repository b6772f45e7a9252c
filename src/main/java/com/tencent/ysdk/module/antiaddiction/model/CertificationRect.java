package com.tencent.ysdk.module.antiaddiction.model;

/** Real-name certification state of the user, or the error code and message of the query. */
public class CertificationRect {
	public int ret;
	public String msg = "";
	public int isRealName;
	public int adultType;

	public CertificationRect(int isRealName, int adultType) {
		this.isRealName = isRealName;
		this.adultType = adultType;
	}

	public CertificationRect(int ret, String msg) {
		this.ret = ret;
		this.msg = msg;
	}
}
