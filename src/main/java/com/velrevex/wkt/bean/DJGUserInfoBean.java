/*
 * User profile record that several beans here reuse as their nested user type; userlogolist holds
 * Pic entries, each a logotype and logourl pair.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class DJGUserInfoBean {

	public class Pic
	{
		public String logotype;
		public String logourl;
	}
	public String personid;
	public String name;
	public String usertype;
	public String gender;
	public String email;
	public String fnascount;
	public String organame;
	public String mobnum;
	public String account;
	public String birthday;
	public String orgaid;
	public String updateTime;
	public String platformCode;
	public ArrayList<Pic> userlogolist;
}
