/*
 * Question list: each VideoQuestions entry has a DJGUserInfoBean User, a Course title and an
 * optimum Reply with name and content. answer_count and count are Strings, unlike the int Count of
 * the list.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class VideoQuestionBean extends BaseBean {
	public class VideoQuestionsUser
	{
		public String id ;
		public String icon ;
		public String name ;
	}
	public class Course
	{
		public String title;
	}
	public class Reply
	{
		public String name ;
		public String content ;
	}
	public class VideoQuestions
	{
		public String id ;
		public String user_id ;//用户id
		public String answer_count ;
		public String content ;//问题内容
		public String create_time ;
		public String chapter_id ;
		public String appoint_user_id ;//被邀请回答用户id
		public String count ;
		public DJGUserInfoBean User ;//当邀请用户非0，返回邀请用户信息
		public Course Course;
		public Reply optimum ;//最佳答案
	}
	public int Count;
	public ArrayList<VideoQuestions> Result;
}
