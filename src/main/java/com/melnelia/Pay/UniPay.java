/*
 * Places purchases for pay IDs 1 to 3 through the dcLoader Utils SDK, posting the order to the
 * main thread. It forwards the SDK's result flag and description to native payCallback. Each
 * getInstance call returns a new object.
 */
package com.melnelia.Pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unicom.dcLoader.Utils;

public class UniPay{
	
	private Context mContext;

	public static final String WoPay_Code_0010 = "005";
	public static final String WoPay_Code_002 = "001";
	public static final String WoPay_Code_004 = "002";

	private int m_PayId = 0;
	
	private UniPay(Context context) {
		mContext = context;
	}

	public static UniPay getInstance(Object context) {
		return new UniPay((Context) context);
	}
	 
	/**
	 * Unknown IDs fall back to "001"; ID 3 gives "005".
	 */
	private String getPayCodeForId(int payId) {
		String result = WoPay_Code_002;
		if (payId == 1) {
			result = WoPay_Code_002;
		}
		else if (payId == 2) {
			result = WoPay_Code_004;
		}
		else if (payId == 3) {
			result = WoPay_Code_0010;
		}
		return result;
	}
	
	/**
	 * Suffix match, so "x002" maps to 2; a code that matches none of the three yields 1.
	 */
	private int getPayIdForCode(String PayCode) {
		Log.i("OnePiece", "UniPay.getPayIdForCode payCode=" + PayCode);
		int result = 1;
		if (PayCode.endsWith(WoPay_Code_002)){
			result = 1;
		}
		else if (PayCode.endsWith(WoPay_Code_004))	{
			result = 2;
		}
		else if (PayCode.endsWith(WoPay_Code_0010))	{
			result = 3;
		}
		return result;
	}

	
	public void pay(int payId){
		Log.i("OnePiece", "UniPay.pay payId=" +  String.valueOf(payId));
		m_PayId = payId;
		
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				String payCode = getPayCodeForId(m_PayId);
				Utils.getInstances().pay(mContext, payCode, new Utils.UnipayPayResultListener() { 
					@Override
				 	 public void PayResult(String paycode, int flag, String desc)
					 {
						// Flags 9 and 15 report m_PayId and flags 2 and 3 report 0, each with the
						// flag and description unchanged; any other flag reports nothing.
						if(flag==9){ 
							payCallback(m_PayId, flag, desc);
						} 
						if (flag == 15) { 
							payCallback(m_PayId, flag, desc);
						} 
						else if (flag == 2) {
							payCallback(0, flag, desc);
						} 
						else if (flag == 3) {
							payCallback(0, flag, desc);
						}
					}
				});
			}
		});	
	}
	
	// 支付通知结果
    private native void payCallback(int payId, int flag, String desc);
}
