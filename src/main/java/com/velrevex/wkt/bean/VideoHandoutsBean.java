/*
 * One Handouts record in Result: file name, content and creation time.
 */
package com.velrevex.wkt.bean;

public class VideoHandoutsBean extends BaseBean {
	public class Handouts
	{
		public String file_name ;
		public String content ;
		public String create_time ;
	}
	public Handouts Result;
}
