package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo logout API (see AbsOpenAPI).
 */
public class LogoutAPI extends AbsOpenAPI
{
	public LogoutAPI(Oauth2AccessToken accessToken)
	{
		super(accessToken);
	}

	public void logout(RequestListener listener)
	{
		request("oauth2/revokeoauth2", "", listener);
	}
}
