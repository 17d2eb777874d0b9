/*
 * Paged resource list: Count plus Result entries, each with id, title, content, subject and
 * xueduan names, sorce, url and pic.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class MoreResourcesBean extends BaseBean {
	public class MoreResourcesData
	{
		public String id;
		public String title;
		public String content;
		public int count;
		public String subject_name;
		public String xueduan_name;
		public String sorce;
		public String url;
		public String pic;
	}
	public int Count;
	public ArrayList<MoreResourcesData> Result;
}
