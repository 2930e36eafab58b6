/*
 * Gives native code access to Android features: modal dialogs whose button presses come back
 * through ButtonClick, opening a URL, locating external storage, sharing a screenshot, copying
 * assets to storage, device information, network state, the settings screen and clearing saved
 * preferences. All of them use the Context passed to getInstance. Work that touches UI is posted
 * to the main looper. Sharing is a two-step flow: doShare stores the text in the static
 * shareContent, then doShareByFilter reads it while building one send intent per accepted app.
 */
package platform.system.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SystemManager:OS模块管理类<br/>
 * 该类主要提供手机/OS相关的函数给cpp层调用，包含：<br/>
 * 1：显示对话框的函数，按钮点击响应的函数<br/>
 * 2：打开网页的函数<br/>
 * 3：获取sd卡路径的函数<br/>
 * 4：手机/OS信息相关的函数<br/>
 * 5：跳转到设置界面<br/>
 */
public class SystemManager
{
	private Context mContext;
	private final static String TAG = "SystemManager";
	/**
	 * Button ids passed to ButtonClick together with the caller's methodID, so native code can
	 * tell both the dialog and the button apart.
	 */
	private static final int positiveButtonID = 0;
	private static final int negativeButtonID = 1;
	/**
	 * Static, so the text set by doShare is seen by whichever instance builds the share intents.
	 */
	private static String shareContent = null;
	private native void ButtonClick(int methodID, int itemID);
	public native void getCommonInfoCallBack(String[] commonInfo, List<String> imeiList, List<String> imsiList);
	
	/**
	 * 私有化SystemManager的构造函数
	 * @param context:应用上下文环境
	 */
	private SystemManager(Context context)
    {
		this.mContext = context;
    }
	
	/**
	 * Takes Object so native code can pass a Context. A new manager is made on every call.
	 */
	public static SystemManager getInstance(Object context)
	{
		return new SystemManager((Context) context);
	}
	
	//创建dialog
	public void createDailog(final String title, final String message, 
			final String positiveButtonText, final String negativeButtonText, final int methodID)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run() 
			{	
			    // Building and showing the dialog must happen on the UI thread, hence the post to
			    // the main looper.
			    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);  
			    // Not cancelable, so the back key is handled only by the key listener below and
			    // touching outside does nothing.
			    dialog.setCancelable(false);
			    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			    {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
						// Only the first back key-down reports the negative button and dismisses.
						// Returning false lets the event continue, while returning true for every
						// other key, back key-up and repeats included, consumes it.
						if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getRepeatCount() == 0)
						{
							ButtonClick(methodID, negativeButtonID);
							dialog.dismiss();
							return false;
						}
						else
							return true;
					}
			    	
			    });
	            // Any null text leaves that part out. A null button text means no button and
	            // therefore no callback for it.
	            if (title != null)  
	            {  
		            dialog.setTitle(title);  
	            }  
	            if (message != null)  
	            {  
		            dialog.setMessage(message);  		          
	            }  
	            if (positiveButtonText != null)  
	            {  
		            dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() 
		            {  
		                @Override 
		                public void onClick(DialogInterface dialog, int which) 
		                { 
		            		ButtonClick(methodID,positiveButtonID);
		                }    
		            });   
	            }  	                      
	            if (negativeButtonText != null)  
	            {  
		            dialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() 
		            {  
		                @Override 
		                public void onClick(DialogInterface dialog, int which) 
		                { 
		                	ButtonClick(methodID,negativeButtonID);   
		                }
		                    
		            }); 		              
	            }  

				dialog.create();
				dialog.show();
			}
		});
	}
	
	public void openWebpage(String url)
	{
		// The system picks the activity that handles the view intent for this URI.
		Uri uri = Uri.parse(url);    
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    mContext.startActivity(it);
	}
	
	public String getSDPath()
	{
		// Stays null when external storage is not mounted, and callers receive that null.
		String sdcardPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist)   
		{                               
		    sdcardPath = Environment.getExternalStorageDirectory().toString();  
		}
		else
		{
			Log.i(TAG, "getSDPath failed");
		}
		return sdcardPath;
	}
	
	private boolean filterShareActivity(ActivityInfo activityInfo)
	{
		// Accepts an activity when its package or class name contains any of the listed
		// substrings. All other share targets are left out of the chooser.
		if(activityInfo.packageName.contains("microblog") ||
				activityInfo.name.contains("microblog") ||
				activityInfo.packageName.contains("sina.weibo") ||
				activityInfo.name.contains("sina.weibo") || 
				activityInfo.packageName.contains("tencent.wblog") ||
				activityInfo.name.contains("tencent.wblog") || 
				activityInfo.packageName.contains("tencent.mm") ||
				activityInfo.name.contains("tencent.mm") || 
				activityInfo.packageName.contains("tencent.mobileqq") ||
				activityInfo.name.contains("tencent.mobileqq") || 
				activityInfo.packageName.contains("renren") ||
				activityInfo.name.contains("renren") ||
				activityInfo.packageName.contains("evernote") ||
				activityInfo.name.contains("evernote"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 将sd卡上的截图myShare.png分享到经过筛选的渠道<br/>
	 * 将弹出系统标准分享框，可以选择相关分享渠道。
	 */
	private void doShareByFilter()
	{
		if (this.mContext == null)
			return;
		
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The screenshot must already exist at myShare.png on external storage, otherwise
				// nothing happens.
				File file = new File(getSDPath() + "/myShare.png");
				if(file.exists())
				{
					//获得所有分享渠道
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("image/*");
					PackageManager packageManager = mContext.getPackageManager();
					// Lists every activity that accepts an image send, which is then narrowed by
					// filterShareActivity.
					List<ResolveInfo> reInfos = packageManager.queryIntentActivities(it, 0);
					if (!reInfos.isEmpty())
					{
						List<Intent> targetedShareIntents = new ArrayList<Intent>();
						Log.i(TAG, "[doShare] Filter begin=======================");
						for(ResolveInfo ri : reInfos)
						{
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
							intent.setType("image/*");  
							
							ActivityInfo activityInfo = ri.activityInfo;
							if(!filterShareActivity(activityInfo))
							{
								Log.i(TAG, "[doShare] ingnore packageName:" + activityInfo.packageName);
								Log.i(TAG, "[doShare] ingnore name:" + activityInfo.name);
								continue;
							}
							// Set the activity package
							intent.putExtra(Intent.EXTRA_SUBJECT, "Share"); 
							if(shareContent != null)
							{
								// Text is attached only when doShare set some.
								intent.putExtra(android.content.Intent.EXTRA_TEXT,  shareContent);			
							}
							Uri u = Uri.fromFile(file);
							intent.putExtra(Intent.EXTRA_STREAM, u); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setPackage(activityInfo.packageName);
							// The explicit package and class make each intent open exactly the
							// matched activity.
							intent.setClassName(activityInfo.packageName, activityInfo.name);
							targetedShareIntents.add(intent);
						}
						Log.i(TAG, "[doShare] Filter end=======================");
						if(targetedShareIntents.isEmpty())
						{
							Toast.makeText(mContext, "Can't find share component to share", android.widget.Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The first accepted intent becomes the chooser's main target and the rest
						// are added as initial intents. With three matches, one is the target and
						// two are extra entries.
						Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
						if(chooserIntent != null)
						{
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
							try
							{
								mContext.startActivity(chooserIntent);
							}
							catch(ActivityNotFoundException ex)
							{
								Toast.makeText(mContext, "Can't find share component to share", android.widget.Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});
	}
	
	private void doShareByNormal()
	{
		if (this.mContext == null)
			return;
		
		// Runs on a new thread and offers one generic intent to the chooser with no filtering.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				 File file = new File(getSDPath() + "/myShare.png");
				 if(file.exists())
				 {  
					 Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
					 intent.setType("image/*");  
					 intent.putExtra(Intent.EXTRA_SUBJECT, "Share"); 
					 intent.putExtra(android.content.Intent.EXTRA_TEXT,  shareContent);			
					 Uri u = Uri.fromFile(file);
					 intent.putExtra(Intent.EXTRA_STREAM, u); 
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					 mContext.startActivity(Intent.createChooser(intent, "Select app to share"));     
				 }  
			}
		}).start();
	}
	
	public void doShare(final String text)
	{
		// The text must be stored before sharing, because the posted runnable reads the static
		// field later.
		shareContent = text;
		doShareByFilter();
	}

    /**
     * 拷贝assets文件下的资源文件到sdcard上<br/>
     * 用于将将原本在asset文件中的资源，一次性拷贝到sd卡中，以加快加载速度，避免再从资源包中读
     * @param srcName:源文件的文件名
     * @return 目标文件的绝对路径
     */
    public String copyAssetsFile(String srcName)
    {
    	if (this.mContext==null)
    		return null;
    	
    	// Copies go into a OnePiece folder under the external storage path.
    	String dirName = getSDPath() + File.separator + "OnePiece";
		File dirFile = new File(dirName);
		if( (!dirFile.exists()) && (!dirFile.isDirectory()) )        
		{
			dirFile.mkdirs();       
		}
		
		String desName = dirName + File.separator + srcName;
		File desFile = new File(desName);
		// An existing file is returned without copying again, so an asset changed later is not
		// refreshed.
		if (desFile.exists()) //已经存在目标文件
			return desName;
		
		Log.i(TAG, "[copyAssetsFile] file:" + srcName);
		try (InputStream myInput = this.mContext.getAssets().open(srcName);
			FileOutputStream myOutput = new FileOutputStream(desName))
		{
			byte[] buff = new byte[1024];  
			int count;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while( (count = myInput.read(buff)) > 0)  
			{  
				myOutput.write(buff, 0, count);  
			}  
			Log.i(TAG, "[copyAssetsFile] ok");
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.i(TAG, "[copyAssetsFile] failed");
			// A partly written file is deleted, so the next call copies again. Null tells the caller
			// the copy failed.
			desFile.delete();
			desName = null;
		} 
		return desName;
    }
    
    /**
     * 获取公用的信息，如果Params不存在定义<br/>
     * 则不回调c++层的函数
     */
    public void getCommonInfo() throws PackageManager.NameNotFoundException
    {
    	Params myParams = Params.getInstance(mContext);
    	// When Params.getInstance gives null, no callback is made.
    	if(myParams != null)
    	{
    		//params类初始化成功后，给cpp层返回各种常用信息
    		String[] infos = new String[10];
    		// The fixed order is what native code reads: 0 project id, 1 OS version, 2 user agent,
    		// 3 app version, 4 mcc, 5 mnc, 6 cid, 7 lac, 8 system-app flag and 9 wifi state, with
    		// the booleans sent as "true" or "false".
    		int nIndex = 0;
    		//项目名字
    		infos[nIndex++] = myParams.getProjectID();
    		//操作系统信息
    		infos[nIndex++] = myParams.getOsVersionName();
    		//UA信息
    		infos[nIndex++] = myParams.getUserAgent();
    		//APP版本
    		infos[nIndex++] = String.valueOf(myParams.getAppVersion());
    		//网络信息
    		infos[nIndex++] = myParams.getMcc();
    		infos[nIndex++] = myParams.getMnc();
    		infos[nIndex++] = myParams.getCid();
    		infos[nIndex++] = myParams.getLac();
    		//系统软件还是公版软件
    		infos[nIndex++] = String.valueOf(myParams.isSystemApp());
    		//是否启用wifi网络
    		infos[nIndex++] = String.valueOf(myParams.wifiIsActiveAvailable(true));
    		//回调
    		this.getCommonInfoCallBack(infos, myParams.getImeiList(), myParams.getImsiList());
    	}
    }
    
    /**
     * 判断网络状态是否是联网状态
     * @return true:联网，false:未联网
     */
    public boolean isNetworkConnected()
    {
		ConnectivityManager cm = (ConnectivityManager) mContext  
                .getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo ntInfo = cm.getActiveNetworkInfo();  
		
		// No active network gives false; otherwise availability decides.
		return ntInfo == null ? false : ntInfo.isAvailable();  
    }
    
    /**
     * 跳转到手机设置界面
     */
    public void jumpToSettingUI()
    {
    	if (this.mContext != null)
    		mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }
    
    /**
     * Cocos2dObject文件中的data域以文件持久化时，退出时需将其删除,<br/>
     * 保证删除旧的本地配置文件,否则xml中的data域设置成true时,<br/>
     * 会无法清除该域的缓存.
     */
    public void removePrefsFile()
    {
    	// The context must be an Activity, or the cast throws ClassCastException.
    	if (this.mContext != null)
    	{
    		//使用clear方法.
            SharedPreferences settings = ((Activity) mContext).
    				getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            // commit writes synchronously, so the file is empty when this returns.
            settings.edit().clear().commit();
    	}
    }
}
