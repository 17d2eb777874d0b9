/*
 * Count plus a data list of TeacherVideo entries.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class TeacherVideoBean extends BaseBean{

	public int Count;
	public ArrayList<TeacherVideo> data;
}
