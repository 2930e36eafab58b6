package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

/**
 * Stand-in for the Weibo users API (see AbsOpenAPI).
 */
public class UsersAPI extends AbsOpenAPI
{
	public UsersAPI(Oauth2AccessToken accessToken)
	{
		super(accessToken);
	}

	/**
	 * Queries no server, unlike the real SDK.
	 */
	public void show(long uid, RequestListener listener)
	{
		request("users/show", "uid=" + uid, listener);
	}
}
