/*
 * Response with a list of IndexCategoryBean categories and one named Image.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class IndexCourseDate extends BaseBean {
	public class Image
	{
		public String name;
		public String img;
	}
	public ArrayList<IndexCategoryBean> data;
	public Image image;
}
