package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Unicom billing SDK, a billing service that is not rebuilt here: initSDK
 * succeeds and every order answers unpaid (flag 3). Only a test's own call to payNextOrder()
 * makes the next order paid (flag 9).
 */
public class Utils
{
	private static final String TAG = "UnicomUtils";
	public static final int FLAG_PAID = 9;
	public static final int FLAG_NOT_PAID = 3;

	private static Utils instance;
	private static boolean nextOrderPaid = false;

	public interface UnipayPayResultListener
	{
		void PayResult(String paycode, int flag, String desc);
	}

	public static Utils getInstances()
	{
		if (instance == null)
		{
			instance = new Utils();
		}
		return instance;
	}

	/** For tests only: the next order is paid. */
	public static void payNextOrder()
	{
		nextOrderPaid = true;
	}

	public void initSDK(Context context, int mode)
	{
		Log.i(TAG, "initSDK mode=" + mode);
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener)
	{
		Log.i(TAG, "pay payCode=" + payCode);
		if (!nextOrderPaid)
		{
			listener.PayResult(payCode, FLAG_NOT_PAID, "未支付");
			return;
		}
		nextOrderPaid = false;
		listener.PayResult(payCode, FLAG_PAID, "支付成功");
	}
}
