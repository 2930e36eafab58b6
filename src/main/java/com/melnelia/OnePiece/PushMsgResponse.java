/*
 * Public fields for one push message record, including ppid and nextGetTime.
 */
package com.melnelia.OnePiece;

public class PushMsgResponse {
	public int id;
	public String url;
	public int ppid;
	public String title;
	public String detail;
	public int nextGetTime;
}
