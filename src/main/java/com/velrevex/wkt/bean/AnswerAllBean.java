/*
 * Holds a paged list of answers: Count plus a Result list of Answer records. Each Answer points to
 * its Question and to two DJGUserInfoBean user records. The status fields come from BaseBean.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class AnswerAllBean extends BaseBean {
	public class Answer
	{
		public String id;
		public String question_id ;
		public String question_user_id ;
		public String user_id ;
		public String content ;
		public String count ;
		public  String create_time ;
		public int zan ;
		public int caina;
		public Question Question;
		public DJGUserInfoBean User;
		public DJGUserInfoBean TiwenUser;
	}
	public class Question
	{
		public String id;
		public String content;
		public String create_time;
	}
	public class TiwenUser
	{
		public String id;
		public String content;
		public String create_time;
	}
	public int Count;
	public ArrayList<Answer> Result;
}
