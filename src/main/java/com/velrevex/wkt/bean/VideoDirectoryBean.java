/*
 * Video details: one Result record with praise_count as a String and praise_status as an int, plus
 * a Correlation list of related chapters with pic and url.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class VideoDirectoryBean extends BaseBean {
	public class Correlation
	{
		public String id ;
		public String pic ;
		public String url ;
		public String chapter_name ;
	}
	public class Result
	{
		public String id;
		public String title;
		public String content;
		public String praise_count;
		public int praise_status;
		public String pic;
		public String url;
	}
	public String Count;
	public Result Result;
	public ArrayList<Correlation> Correlation;
}
