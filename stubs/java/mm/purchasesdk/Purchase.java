package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the IAP billing SDK, a billing service that is not rebuilt here: init succeeds and
 * every order answers unpaid. Only a test's own call to payNextOrder() makes the next order paid.
 */
public class Purchase
{
	private static final String TAG = "Purchase";
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_NOT_PAID = 401;

	private static Purchase instance;
	private static boolean nextOrderPaid = false;
	private String appId;
	private int orderCount = 0;

	public static Purchase getInstance()
	{
		if (instance == null)
		{
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: the next order is paid. */
	public static void payNextOrder()
	{
		nextOrderPaid = true;
	}

	public static String getReason(int code)
	{
		switch (code)
		{
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_NOT_PAID:
			return "未支付";
		default:
			return "未知结果 " + code;
		}
	}

	public void setAppInfo(String appId, String appKey)
	{
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener)
	{
		Log.i(TAG, "init appId=" + appId);
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener)
	{
		Log.i(TAG, "order payCode=" + payCode);
		if (!nextOrderPaid)
		{
			listener.onBillingFinish(ORDER_NOT_PAID, null);
			return;
		}
		nextOrderPaid = false;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		result.put("OrderId", appId + "-" + (++orderCount));
		listener.onBillingFinish(ORDER_OK, result);
	}
}
