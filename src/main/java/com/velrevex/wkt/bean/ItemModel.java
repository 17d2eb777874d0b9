/*
 * Item with a numeric long id, a title and an int imgRes, extending BaseModel.
 */
package com.velrevex.wkt.bean;

import com.velrevex.wkt.base.BaseModel;

public class ItemModel extends BaseModel {
	public long id;
	public String title;
	public int imgRes;
}
