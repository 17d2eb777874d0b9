/*
 * Groups browse records by time: Result holds BrowseRecordResult entries, each with a time and its
 * own list of BrowseRecord items. Every record links a User and a CourseInfo.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class BrowseRecordBean extends BaseBean {
	public class User
	{
		public String id;
		public String name;
		public String icon;
	}
	public class CourseInfo
	{
		public String id;
		public String pic;
	    public String title;
		public String url;
	}
	public class BrowseRecord
	{
		public String id;
		public String uid;
		public String cid;
		public String status;
		public String addtime;
		public User User;
		public CourseInfo Course;
		
	}
	public class BrowseRecordResult
	{
		public String time;
		public ArrayList<BrowseRecord> Result;
	}
	public ArrayList<BrowseRecordResult> Result;
}
