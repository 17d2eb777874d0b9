/*
 * Filter groups: each ScreeningCategory has a name and three Category lists, xueduan, xueke and
 * nianji, which share one Category shape with an int id.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class ScreeningCategoryBean extends BaseBean {

	public class Category
	{
		public int id;
		public String name;
		public String nianji;
		public String classname;
	}
	public class ScreeningCategory
	{
		public String name;
		public ArrayList<Category> xueduan;
		public ArrayList<Category> xueke;
		public ArrayList<Category> nianji;
	}

	public ArrayList<ScreeningCategory> data;
}
