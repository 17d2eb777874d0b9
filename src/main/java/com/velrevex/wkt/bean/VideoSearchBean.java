/*
 * Search results: Count plus VideoSearch entries with subject, nianji and xueduan names, sorce,
 * url, pic and a nested Course with title and content.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class VideoSearchBean extends BaseBean {

	public class Course
	{
		public String title;
		public String content;
	}
	public class VideoSearch
	{
		public String id ;
		public String title ;
		public String subject_name ;
		public String nianji_name ;
		public String sorce ;
		public String url ;
		public String pic ;
		public String xueduan_name ;
		public Course Course;
		public String create_time ;
		public int count ;
	}
	public int Count;
	public ArrayList<VideoSearch> Result;
}
