package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Egame billing SDK, a billing service that is not rebuilt here: init succeeds
 * and every order answers unpaid. Only a test's own call to payNextOrder() makes the next order
 * paid.
 */
public class EgamePay
{
	private static final String TAG = "EgamePay";
	public static final int PAY_NOT_PAID = -1;

	private static boolean nextOrderPaid = false;

	/** For tests only: the next order is paid. */
	public static void payNextOrder()
	{
		nextOrderPaid = true;
	}

	public static void init(Activity activity)
	{
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener)
	{
		Log.i(TAG, "pay " + params);
		if (!nextOrderPaid)
		{
			listener.payFailed(params, PAY_NOT_PAID);
			return;
		}
		nextOrderPaid = false;
		listener.paySuccess(params);
	}
}
