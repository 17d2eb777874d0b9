/*
 * Note list in which each NotesInfo links its NotesUser and CourseNotes; zan and adopt are Strings
 * here, so any arithmetic on them needs parsing first.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class MyNotesBean extends BaseBean {
	public class NotesUser
	{
		public String id;
		public String icon ;
		public String name ;
	}
	public class CourseNotes
	{
		public String id;
		public String title;
	}
	public class NotesInfo
	{
		public String id ;
		public String user_id ;
		public String chapter_id ;
		public String create_time ;
		public String content ;
		public String zan ;//笔记点赞量
		public String adopt ;//笔记采纳量
		public NotesUser User ;
		public CourseNotes Course ;
	}
	public int Count;
	public ArrayList<NotesInfo> Result;
}
