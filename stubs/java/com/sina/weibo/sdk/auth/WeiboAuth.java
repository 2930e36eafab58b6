package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Weibo sign-in service, which is not rebuilt here: nobody signs in, so the
 * listener hears onCancel(), unless a test's own call to signInNext() gave the answer.
 */
public class WeiboAuth
{
	private static final String TAG = "WeiboAuth";
	private static Bundle nextAnswer = null;
	private final String mAppKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope)
	{
		mAppKey = appKey;
	}

	/** For tests only: the next sign-in answers with these values (uid, access_token, expires_in). */
	public static void signInNext(Bundle values)
	{
		nextAnswer = values;
	}

	public void anthorize(WeiboAuthListener listener)
	{
		Log.i(TAG, "authorize appKey=" + mAppKey);
		Bundle values = nextAnswer;
		nextAnswer = null;
		if (values == null)
		{
			listener.onCancel();
		}
		else
		{
			listener.onComplete(values);
		}
	}
}
