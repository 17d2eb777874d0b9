/*
 * Holds result, desc and usessionid plus a nested UserInfo profile whose userlogolist carries Pic
 * entries; here usertype and gender are ints, while DJGUserInfoBean keeps them as Strings.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class ExternalUserBean {
	public class Pic
	{
		public String logotype;
		public String logourl;
	}
	public class UserInfo
	{
		public String personid;
		public String name;
		public String cityname;
		public int usertype;
		public int gender;
		public String account;
		public String email;
		public String organame;
		public String provicename;
		public String subjectname;
		public ArrayList<Pic> userlogolist;//logo图片信息
	}
	public String result;
	public String desc;
	public String usessionid;
	public UserInfo userinfo;
}
