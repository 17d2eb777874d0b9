/*
 * Count is a String here; Result is a list of the nested Result class, each entry with ids, type,
 * user_id and its Course.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class StudentBrowseBean extends BaseBean {

	public class Course
	{
		public String id;
		public String title;
		public String content;
		public String pic;
	}
	public class Result
	{
		public String ids;
		public String type;
		public String user_id;
		public String count;
		public String create_datetime;
		public String content;
		public Course Course;
	}
	public String Count;
	/**
	 * A field may share the name Result with the nested type, because Java keeps field and type
	 * names apart.
	 */
	public ArrayList<Result> Result;
}
