/*
 * A category with its image URL and a list of HomeBeanDetails items.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class HomeBean {
	public String category;
	public String img_url;
	public ArrayList<HomeBeanDetails> arrayList;
}
