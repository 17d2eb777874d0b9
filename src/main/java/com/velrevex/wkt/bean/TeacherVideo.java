/*
 * One video file entry with its user id, file name and type, video URL and pic.
 */
package com.velrevex.wkt.bean;

public class TeacherVideo
{
	public String id ;
	public String user_id ;
	public String file_name ;
	public String file_type ;
	public String create_time ;
	public String video_url ;
	public String pic ;
}
