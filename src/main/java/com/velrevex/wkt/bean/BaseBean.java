/*
 * Shared status fields that most response beans here inherit.
 */
package com.velrevex.wkt.bean;

public class BaseBean {
	/**
	 * Status and status are separate fields, since Java names are case-sensitive; setting one
	 * leaves the other untouched.
	 */
	public int Status;
	public int status;
	public String time;
	public String message;
	public int code;
}
