package com.sina.weibo.sdk.openapi;

import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weibo open API, a sign-in service's server that is not rebuilt here: each call
 * is logged and answers "no server" through onIOException, unless a test's own call to
 * answerNext() gave the answer for that path.
 */
public abstract class AbsOpenAPI
{
	private static final String TAG = "WeiboAPI";
	private static final Map<String, String> nextAnswers = new HashMap<String, String>();
	protected final Oauth2AccessToken mAccessToken;

	protected AbsOpenAPI(Oauth2AccessToken accessToken)
	{
		mAccessToken = accessToken;
	}

	/** For tests only: the next call to path (such as "users/show") answers with body. */
	public static void answerNext(String path, String body)
	{
		nextAnswers.put(path, body);
	}

	protected void request(String path, String params, RequestListener listener)
	{
		Log.i(TAG, path + " " + params + " uid=" + mAccessToken.getUid());
		String body = nextAnswers.remove(path);
		if (body == null)
		{
			listener.onIOException(new IOException("no server for " + path));
		}
		else
		{
			listener.onComplete(body);
		}
	}
}
