/*
 * Carries one Application record in Result, with Count beside it; unlike most beans here, it does
 * not extend BaseBean.
 */
package com.velrevex.wkt.bean;

public class ApplicationUpdate {
	public class Application
	{
		public String id;
		public String des;
		public String title;
		public String uploadurl;
		public String icon;
		public String appsize;
		public String updatedes;
		public int dowcount;
		public String appno;
		public String appname;
	}
	public int Count;
	public Application Result;
}
