/*
 * Message list: Count plus MyMessage entries, each with an int status and its nested Question and
 * Answer; the field names differ in case, Question versus answer.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class MyMessageBean extends BaseBean {
	public class Answer
	{
		public String content;
		public String id;
	}
	public class Question
	{
		public String id;
		public String create_time;
		public String content;
	}
	public class MyMessage
	{
		public String id;
		public String user_id;
		public String wid;
		public String add_time;
		public String hid;
		public int status;
		public Question Question;
		public Answer answer;
	}
	public int Count;
	public ArrayList<MyMessage> Result;
}
