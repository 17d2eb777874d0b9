/*
 * Evaluation list in which each VideoEvaluation holds star, evaluate and zan as Strings, with a
 * DJGUserInfoBean as its User.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class VideoEvaluationBean extends BaseBean {
	public class VideoEvaluationUser
	{
		public String id ;
		public String icon ;
		public String name ;
	}
	public class VideoEvaluation
	{
		public String id ;
		public String user_id ;
		public String course_id ;
		public String star ;
		public String evaluate ;
		public String addtime ;
		public String zan ;
		public DJGUserInfoBean User ;
	}
	public int Count;
	public ArrayList<VideoEvaluation> Result;
}
