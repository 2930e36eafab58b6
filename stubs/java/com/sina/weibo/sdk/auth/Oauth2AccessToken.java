package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token: parsed from the sign-in answer's uid, access_token
 * and expires_in (seconds), and valid while it has a token and its expiry time lies ahead.
 */
public class Oauth2AccessToken
{
	private String mUid = "";
	private String mAccessToken = "";
	private long mExpiresTime = 0;

	public static Oauth2AccessToken parseAccessToken(Bundle values)
	{
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(values.getString("uid", ""));
		token.setToken(values.getString("access_token", ""));
		try
		{
			long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
			token.setExpiresTime(expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000 : 0);
		}
		catch (NumberFormatException e)
		{
			token.setExpiresTime(0);
		}
		return token;
	}

	public boolean isSessionValid()
	{
		return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid()
	{
		return mUid;
	}

	public void setUid(String uid)
	{
		mUid = uid;
	}

	public String getToken()
	{
		return mAccessToken;
	}

	public void setToken(String token)
	{
		mAccessToken = token;
	}

	public long getExpiresTime()
	{
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime)
	{
		mExpiresTime = expiresTime;
	}
}
