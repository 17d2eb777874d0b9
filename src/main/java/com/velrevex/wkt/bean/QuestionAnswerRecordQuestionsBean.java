/*
 * Question list that sits in issue rather than Result, unlike the other list beans here. Each
 * Questions entry links its Course title, a single Answer content and the AnswerUser.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class QuestionAnswerRecordQuestionsBean extends BaseBean {
	public class AnswerUser
	{
		public String id;
		public String name;
		public String icon;
	}
	public class Answer
	{
		public String content;
	}
	public class User
	{
		public String icon;
		public String id;
		public String name;
	}
	public class Course
	{
		public String title;
	}
	public class Questions
	{
		public String id;
		public String user_id;
		public String answer_count;
		public String content;
		public String create_time;
		public String chapter_id;
		public String adopt_aid;
		public String adopt_uid;
		public int count;
		/**
		 * This field uses DJGUserInfoBean, not the nested User class of this bean.
		 */
		public DJGUserInfoBean User;
		public Course Course;
		public Answer Answer;
		public AnswerUser AnswerUser;
	}
	public int Count;
	public ArrayList<Questions> issue;
}
