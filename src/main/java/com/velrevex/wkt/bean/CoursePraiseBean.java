/*
 * Standalone holder for result, msg, status and code; it does not inherit BaseBean.
 */
package com.velrevex.wkt.bean;

public class CoursePraiseBean {
	public String result;
	public String msg;
	public int status;
	public int code;
}
