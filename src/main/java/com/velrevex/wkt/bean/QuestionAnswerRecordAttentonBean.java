/*
 * List of Attenton records, each tying a user_id to a question_id and question_user_id, with a
 * nested User (name and icon) and a Question (id and content).
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class QuestionAnswerRecordAttentonBean extends BaseBean {
	public class User
	{
		public String name;
		public String icon;
	}
	public class Question
	{
		public String id;
		public String content;
	}
	public class Attenton
	{
		public String id;
		public String user_id;
		public String question_id;
		public String question_user_id;
		public String create_time;
		public String status;
		public User User;
		public Question Question;
	}
	public int Count;
	public ArrayList<Attenton> Result;
}
