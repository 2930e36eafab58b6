package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

/**
 * Stand-in for the Weibo invite API (see AbsOpenAPI).
 */
public class InviteAPI extends AbsOpenAPI
{
	public InviteAPI(Oauth2AccessToken accessToken)
	{
		super(accessToken);
	}

	/**
	 * Sends no invite, unlike the real SDK.
	 */
	public void sendInvite(String uid, JSONObject message, RequestListener listener)
	{
		request("messages/invite", "uid=" + uid + " data=" + message, listener);
	}
}
