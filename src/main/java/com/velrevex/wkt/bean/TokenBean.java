/*
 * Token response with result, desc and a TokenInfo holding token, validtime and platformCode.
 */
package com.velrevex.wkt.bean;

public class TokenBean {
	public class TokenInfo
	{
		public String token;
		public String validtime;
		public String platformCode;
	}
	public String result;
	public String desc;
	public TokenInfo tokenInfo;
}
