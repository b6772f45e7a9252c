/*
 * Public profile fields of one person; every field starts as "" so unset values read as empty
 * strings rather than null.
 */
package com.tencent.ysdk.module.user;

/** One person of a relation query. */
public class PersonInfo {
	public String openId = "";
	public String userId = "";
	public String nickName = "";
	public String gender = "";
	public String pictureSmall = "";
	public String pictureMiddle = "";
	public String pictureLarge = "";
	public String country = "";
	public String province = "";
	public String city = "";
}
