package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

/**
 * Stand-in for the Weibo friendships API (see AbsOpenAPI).
 */
public class FriendshipsAPI extends AbsOpenAPI
{
	public FriendshipsAPI(Oauth2AccessToken accessToken)
	{
		super(accessToken);
	}

	/**
	 * Fetches no friend ids, unlike the real SDK.
	 */
	public void bilateralIds(long uid, int count, int page, RequestListener listener)
	{
		request("friendships/friends/bilateral/ids", "uid=" + uid + " count=" + count + " page=" + page, listener);
	}
}
