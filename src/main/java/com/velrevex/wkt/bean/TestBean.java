/*
 * Holds a single String field, ts.
 */
package com.velrevex.wkt.bean;

public class TestBean {
	public String ts;
}
