/*
 * Wraps the mm purchase SDK as a process-wide singleton that maps the game's pay IDs 1 to 3 onto
 * SDK pay codes and back. IapPayInit must be called first: it posts SDK setup to the main thread,
 * where the listener and the Purchase instance are created. pay then places an order with that
 * listener. IAPListener.onBillingFinish turns the SDK result into a native payCallback that
 * carries the pay ID on success or 0 otherwise. Init completion is forwarded to IAPHandler as an
 * INIT_FINISH message.
 */
package com.melnelia.Pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IapPay{
	
	private Context mContext;
	private IAPHandler mHandler;	
	private IAPListener mListener;
	public Purchase purchase;
	
	public static final String IapAppId = "YOUR_IAP_APP_ID";     		//应用ID
	public static final String IapAppKey = "YOUR_IAP_APP_KEY";		//应用KEY
	public static final String IapPay_Code_0010 = "30000842281603";
	public static final String IapPay_Code_002 = "30000842281601";
	public static final String IapPay_Code_004 = "30000842281602";
		
	/**
	 * Created by the first getInstance call; the context passed then is kept, and contexts passed
	 * on later calls are ignored.
	 */
	public static IapPay instance = null;
	
	/**
	 * Last ID passed to pay; the success path reports the ID derived from the returned pay code,
	 * not this field.
	 */
	private int m_PayId = 0;
	
	private IapPay(Context context) {
		mContext = context;
	}

	public static IapPay getInstance(Object context) {
		if (instance == null) {
			instance = new IapPay((Context) context);
		}
		return instance;
	}
	 
	/**
	 * Unknown IDs fall back to ID 1's code, so getPayCodeForId(7) returns "30000842281601"; ID 3
	 * returns "30000842281603".
	 */
	private String getPayCodeForId(int payId) {
		String result = IapPay_Code_002;
		if (payId == 1) {
			result = IapPay_Code_002;
		}
		else if (payId == 2) {
			result = IapPay_Code_004;
		}
		else if (payId == 3) {
			result = IapPay_Code_0010;
		}
		return result;
	}
	
	/**
	 * Matches by suffix, so a code with extra leading characters still maps; a code matching none
	 * of the three yields 1.
	 */
	private int getPayIdForCode(String PayCode) {
		int result = 1;
		if (PayCode.endsWith(IapPay_Code_002)){
			result = 1;
		}
		else if (PayCode.endsWith(IapPay_Code_004))	{
			result = 2;
		}
		else if (PayCode.endsWith(IapPay_Code_0010))	{
			result = 3;
		}
		return result;
	}

	public void IapPayInit() {
		// 在主线程中初始化计费SDK
		mHandler = new IAPHandler(mContext,Looper.getMainLooper());
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mListener = new IAPListener(mHandler);
				purchase = Purchase.getInstance();
				try {
					// The two calls are wrapped separately so that an exception in setAppInfo
					// still lets init be attempted.
					purchase.setAppInfo(IapAppId, IapAppKey);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					purchase.init(mContext, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
	public void pay(int payId){
		Log.i("OnePiece", "IapPay.pay payId=" +  String.valueOf(payId));
		m_PayId = payId;
		// Relies on purchase and mListener having been set by the runnable posted in IapPayInit;
		// before that runs they are null.
		String payCode = getPayCodeForId(payId);
		
		// 发起购买：上下文、计费代码、购买监听器
		purchase.order(mContext, payCode, mListener);
	}

	public class IAPHandler extends Handler {

		private Context IAPHandlerContext;

		public IAPHandler(Context context,Looper looper) {
			super(looper);

			IAPHandlerContext = context;
		}

		/**
		 * Message what values shared between IAPListener and IAPHandler; only INIT_FINISH has a
		 * case in handleMessage.
		 */
		public static final int INIT_FINISH = 10000;
		public static final int BILL_FINISH = 10001;
		public static final int QUERY_FINISH = 10002;
		public static final int UNSUB_FINISH = 10003;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case INIT_FINISH:
				getPayCodeForId(m_PayId);
				break;
			}
		}
	}

	public class IAPListener implements OnPurchaseListener {

		private final String TAG = "IAPListener";

		private IAPHandler iapHandler;

		public IAPListener(IAPHandler iapHandler) {
			this.iapHandler = iapHandler;
		}

		public void onAfterApply() {

		}

		public void onAfterDownload() {

		}

		public void onBeforeApply() {

		}

		public void onBeforeDownload() {

		}

		public void onBillingFinish(int code, HashMap arg1) {
			String result = "订购结果：订购成功";

			iapHandler.obtainMessage(IAPHandler.BILL_FINISH);

			// Only result codes 102 and 104 take the purchase path; each non-empty field found in
			// the map is appended to the log text.
			if (code == 102 || code == 104) {
				if (arg1 != null) {

					String leftday = (String) arg1.get("LeftDay");
					if (leftday != null && leftday.trim().length() != 0) {
						result += ",剩余时间 ： " + leftday;
					}

					String orderID = (String) arg1.get("OrderId");
					if (orderID != null && orderID.trim().length() != 0) {
						result += ",OrderID ： " + orderID;
					}

					String paycode = (String) arg1.get("Paycode");
					if (paycode != null && paycode.trim().length() != 0) {
						result += ",Paycode:" + paycode;
					}
					
					String tradeID = (String) arg1.get("TradeID");
					if (tradeID != null && tradeID.trim().length() != 0) {
						result += ",tradeID:" + tradeID;
					}
					
					String ordertype = (String) arg1.get("OrderType");
					if (ordertype != null && ordertype.trim().length() != 0) {
						result += ",ORDERTYPE:" + ordertype;
					}

					// The reported ID comes from the Paycode field, so "30000842281602" gives 2;
					// when the map is null, no callback is made.
					int payId = getPayIdForCode(paycode);
					IapPay.this.payCallback(payId);
				}
			}
			else {
				// Any other code reports 0 to native code and logs the SDK's reason text.
				result = "订购结果：" + Purchase.getReason(code);
				IapPay.this.payCallback(0);
			}
			System.out.println(result);
		}

		@Override
		public void onInitFinish(int code) {
			// The reason text rides as the message object, and sendToTarget delivers it to the
			// handler on the main looper.
			Message message = iapHandler
					.obtainMessage(IAPHandler.INIT_FINISH);

			String result = "初始化结果：" + Purchase.getReason(code);

			message.obj = result;
			message.sendToTarget();
		}

		@Override
		public void onQueryFinish(int code, HashMap arg1) {

			iapHandler.obtainMessage(IAPHandler.QUERY_FINISH);

			String result = "查询成功,该商品已购买";

			// Only code 101 builds the detailed text; query results are logged and never reported
			// to native code.
			if (code == 101) {

				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}

				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
			} else {
				result = "查询结果：" + Purchase.getReason(code);
			}

			System.out.println(result);
		}

		@Override
		public void onUnsubscribeFinish(int code) {

			String result = "退订结果：" + Purchase.getReason(code);

			Log.d(TAG, "onUnsubscribeFinish  result= " + result);
		
		}
	}
	
	// 支付通知结果
    private native void payCallback(int payResult);

}
