/*
 * Hosts the Cocos2d-x game activity. It loads the native library, hands the asset manager to
 * native code, and keeps a static reference that other classes read through getContext and
 * getInstance. A "ppid" intent extra above 1 schedules a native page jump two seconds after
 * creation. The three payment SDKs are set up one second after creation, and onDestroy cancels
 * both pending tasks.
 */
package com.melnelia.OnePiece;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;

import com.melnelia.Pay.IapPay;
import com.unicom.dcLoader.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class OnePiece extends Cocos2dxActivity{
		
	static{
		// Must run before any native method of this class is called, since JumpToPage and
		// InitAssetManager are bound to this library.
		System.loadLibrary("cocos2dcpp");        
	}
	
	/**
	 * Set in onCreate and not cleared in this class, so it is null until the first onCreate.
	 */
	public static Context STATIC_REF = null;
	private int mJumpId = 0;
	Handler handler = new Handler();
	/**
	 * Reads mJumpId when it runs, so it uses the value onCreate stored from the intent.
	 */
	Runnable runnable = new Runnable() {
		public void run(){
			Log.i("OnePiece", "OnePiece.Runnable.run()");
			JumpToPage(mJumpId);
		}
	};
	
	Handler handler_PayInit = new Handler();
	Runnable runnable_PayInit = new Runnable() {
		public void run(){
			InitUniPay();
			InitIapPay();	
			InitTelcomPay();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		STATIC_REF = this;
		InitAssetManager(STATIC_REF.getAssets());
		
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	// getInt returns 0 when the key is absent, and 0 keeps the jump from being scheduled.
        	mJumpId = bundle.getInt("ppid");
        }
        System.out.println("OnePiece onCreate() jumpPage=" + String.valueOf(mJumpId));
        if (mJumpId > 1) {
        	handler.postDelayed(runnable, 2000);
        }
        
        // Keep screen on
    	getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	// Runs InitUniPay, InitIapPay and InitTelcomPay in that order on the main thread, after
    	// the activity has set STATIC_REF.
    	handler_PayInit.postDelayed(runnable_PayInit, 1000);
	}
	
	
	@Override
	protected void onDestroy() {
		// Removing the pending tasks stops them from calling native code or the SDKs after the
		// activity is torn down.
		handler.removeCallbacks(runnable);
		handler_PayInit.removeCallbacks(runnable_PayInit);
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	public static Context getContext() {
		return STATIC_REF;
	}
	
	public static OnePiece getInstance(){
		System.out.println("OnePiece getInstance()");
		// The cast holds because STATIC_REF is only ever assigned this activity; it returns null
		// before onCreate.
		return (OnePiece)STATIC_REF;
	}
	
	private native void JumpToPage(int jumpId);
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);		
		
		// RGB565 with a 16-bit depth buffer and an 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	public void startPushService(){
		Intent intent=new Intent();  
		intent.setClass(this,CCNotifitionService.class);
		startService(intent);
	}
	
	private void InitUniPay() {
		Utils.getInstances().initSDK(STATIC_REF,1);
	}
	
	private void InitIapPay(){
		IapPay iap = IapPay.getInstance(STATIC_REF);
		iap.IapPayInit();
	}
	
	private void InitTelcomPay(){
		EgamePay.init(this);
	}
	
	private native void InitAssetManager(AssetManager assetManager);
}
