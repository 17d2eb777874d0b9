/*
 * Collected items grouped in two levels: Result holds FatherCollectResult groups, each with a time
 * and its own ChildCollectResult list. Each child links a User and a CourseInfo.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class MyCollectBean extends BaseBean {
	public class FatherCollectResult
	{
		/**
		 * This group-level Count is a String, while the outer Count is an int.
		 */
		public String Count;
		public String time;
		public ArrayList<ChildCollectResult> Result;
	}
	public class ChildCollectResult
	{
		public String id;
		public String user_id;
		public String course_id;
		public String vid;
		public int count;
		public String url;
		public String time;
		public User User;
		public CourseInfo Course;

	}
	public class CourseInfo
	{
		public String id;
		public String title;
		public String pic;
	}
	public class User
	{
		public String id;
		public String name;
		public String icon;
	}
	public int Count;
	public ArrayList<FatherCollectResult> Result;
}
