/*
 * A named category holding a data list of IndexDetailsBeans course entries; IndexCourseDate nests
 * a list of these categories, and order here is a String while count is an int.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class IndexCategoryBean {
	public class IndexDetailsBeans
	{
		public String id;
		public String course_id;
		public String title;
		public String content;
		public String pic;
		public String url;
		public String order;
		public int count;
		public String chapter_name;
		public String classname;
	}
	public String name;
	public ArrayList<IndexDetailsBeans> data;
}
