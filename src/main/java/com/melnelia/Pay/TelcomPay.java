/*
 * Drives EgamePay purchases for pay IDs 1 to 3. pay turns the ID into a tool alias and a
 * description, then opens the payment on the main thread with a listener. On success, the alias
 * the SDK returns is mapped back to an ID and passed to native payCallback; failure and cancel
 * pass 0. Unlike IapPay, getInstance builds a new object on each call, so callers share no state.
 */
package com.melnelia.Pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.HashMap;
import java.util.Map;

public class TelcomPay{
	
	private Context mContext;
	
	public static final String TelcomPay_Code_0010 = "5030601";
	public static final String TelcomPay_Code_002 = "5030599";
	public static final String TelcomPay_Code_004 = "5030600";
	
	public static final String TelcomPay_Desc_0010 = "150贝里";
	public static final String TelcomPay_Desc_002 = "20贝里";
	public static final String TelcomPay_Desc_004 = "50贝里";

	private int m_PayId = 0;
	
	private TelcomPay(Context context) {
		mContext = context;
	}

	public static TelcomPay getInstance(Object context) {
		return new TelcomPay((Context) context);
	}
	 
	/**
	 * Unknown IDs fall back to ID 1's code "5030599"; ID 3 gives "5030601".
	 */
	private String getPayCodeForId(int payId) {
		String result = TelcomPay_Code_002;
		if (payId == 1) {
			result = TelcomPay_Code_002;
		}
		else if (payId == 2) {
			result = TelcomPay_Code_004;
		}
		else if (payId == 3) {
			result = TelcomPay_Code_0010;
		}
		return result;
	}
	
	/**
	 * Suffix match; a code that matches none of the three yields 1.
	 */
	private int getPayIdForCode(String PayCode) {
		Log.i("OnePiece", "TelcomPay.getPayIdForCode payCode=" + PayCode);
		int result = 1;
		if (PayCode.endsWith(TelcomPay_Code_002)){
			result = 1;
		}
		else if (PayCode.endsWith(TelcomPay_Code_004))	{
			result = 2;
		}
		else if (PayCode.endsWith(TelcomPay_Code_0010))	{
			result = 3;
		}
		return result;
	}
	
	/**
	 * Uses the same ID mapping as getPayCodeForId, so ID 2 pairs "5030600" with "50贝里".
	 */
	private String getPayDescForId(int payId) {
		String result = TelcomPay_Desc_002;
		if (payId == 1) {
			result = TelcomPay_Desc_002;
		}
		else if (payId == 2) {
			result = TelcomPay_Desc_004;
		}
		else if (payId == 3) {
			result = TelcomPay_Desc_0010;
		}
		return result;
	}
	
	public void pay(int payId){
		Log.i("OnePiece", "TelcomPay.pay payId=" +  String.valueOf(payId));
		m_PayId = payId;
		
		// Posting to the main looper lets pay be called from any thread while the SDK call runs on
		// the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reads m_PayId when the task runs, so a second pay call on this instance before
				// then changes which item is bought.
				String payCode = getPayCodeForId(m_PayId);
				String payDesc = getPayDescForId(m_PayId);
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("toolsAlias", payCode);
				payParams.put("toolsDesc", payDesc);
				
				PayTelcom(payParams);
			}
		});	
	}

	private void PayTelcom(HashMap<String, String> payParams) {
		EgamePay.pay(mContext, payParams, new EgamePayListener() {
        	@Override
        	public void paySuccess(Map<String, String> params) { 
        		// The paid item is identified from the params the SDK returns, not from m_PayId.
        		String currPayCodeString = params.get("toolsAlias");
        		int currPayCode = getPayIdForCode(currPayCodeString);
        		payCallback(currPayCode);
        	}

        	@Override
        	public void payFailed(Map<String, String> params, int errorInt) { 
        		payCallback(0);
        	}

        	@Override
        	public void payCancel(Map<String, String> params) { 
        		payCallback(0);
        	}
   	});
	}	
		
	private native void payCallback(int payId);
}
