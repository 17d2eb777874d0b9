/*
 * One named entry with its image URL, as listed by HomeBean.
 */
package com.velrevex.wkt.bean;

public class HomeBeanDetails {
	public String name;
	public String img_url;
}
