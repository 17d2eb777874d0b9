/*
 * Count plus a Result list of notes, each with an id, a creation time and content.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class VideoNotesBean extends BaseBean {
	public class VideoNotes
	{
		public String id ;
		public String create_time ;
		public String content ;

	}
	public int Count;
	public ArrayList<VideoNotes> Result;
}
