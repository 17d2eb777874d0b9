/*
 * Answer records: Count plus Answer entries, each linking its nested Question, which carries
 * adopt_aid, and two users.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class QuestionAnswerRecordAnswerBean extends BaseBean {
	public class User
	{
		public String id;
		public String name;
		public String icon;
	}
	public class TiwenUser
	{
		public String id;
		public String name;
		public String icon;
	}
	public class Question
	{
		public String id;
		public String content;
		public String create_time;
		public String adopt_aid;
	}
	public class Answer
	{
		public String id;
		public String question_id;
		public String question_user_id;
		public String user_id;
		public String content;
		public String status;
		public String create_time;
		public String reply;
		/**
		 * zan is a String while count is an int, so the two need different handling.
		 */
		public String zan;
		public int count;
		public Question Question;
		/**
		 * User and TiwenUser are typed as DJGUserInfoBean, not as this bean's nested User and
		 * TiwenUser classes.
		 */
		public DJGUserInfoBean User;
		public DJGUserInfoBean TiwenUser;
	}
	public int Count;
	public ArrayList<Answer> Result;
}
