package com.melnelia.OnePiece;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import platform.system.manager.Params;

public class CCNotifitionService extends Service
{
    private static final String TAG = "CCNotifitionService";

	private Context mContext;
    
	private boolean OnePececIsOnForegroundPre = false;
	private boolean OnePececIsOnForegroundNow = false;

	private boolean OnePececIsNeedInitData = true;
    private ActivityManager mActivityManager;  
    private String mPackageName;

    private int mCurrentLevelSnailPiazzaNumber;
    
    public class SnailGroundInfo{
    	public int level;
    	public int number;
    }
    
    public class SnailPiazzaInfo{
    	public int index;
    	public int petId;
    	public int level;
    	public int currProgress;
    	public int waterTime;
    	public int feedTime;
    	public int statusTime;
    }
    
    
    public static int Game_Jump_Page_Main = 1;
    public static int Game_Jump_Page_Weibo = 2;
    public static int Game_Jump_Page_Login = 3;
    public static int Game_Jump_Page_Mall = 4;
    public static int Game_Jump_Page_SnailGround = 5;

	//1387584000 秒 2013-12-21 0:0:0 UTC
	public static long SECOND_FROM_2014 = 1387584000;

    public static int Snail_Push_Index_One_Hungry = 1;
    public static int Snail_Push_Index_More_Hungry = 2;
    public static int Snail_Push_Index_Login_Reward = 3;
    public static int Snail_Push_Index_Specail_Sale = 4;
    
    private List<SnailGroundInfo> mSnailGroundData = null;
    private List<SnailPiazzaInfo> mSnailPiazzaData = null;
    
    public CCNotifitionService()
    {
       Log.i(TAG, "CCNotifitionService.CCNotifitionService()");
    }

   public CCNotifitionService(Context context)
   {
	      
	      
   }

   public IBinder onBind(Intent arg0)
   {
      return null;
   }

   static
   {
       System.loadLibrary("cocos2dcpp");
   }
   
   public void onCreate()
   {
      super.onCreate();
      mContext = this;
      
      Log.i(TAG, "CCNotifitionService.onCreate");
      
      mParams = Params.getInstance(this);
      // The checks read files and the push fetch blocks on the network, so they run on a worker thread.
      HandlerThread worker = new HandlerThread(TAG);
      worker.start();
      handler = new Handler(worker.getLooper());
      handler.postDelayed(runnable, 60000);
      
      mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
      mPackageName = getPackageName();        
   }
   
   public void onStart(Intent intent, int startId)
   {
   }

   public void onDestroy()
   {
      // Quitting the worker drops the pending check with it.
      handler.getLooper().quit();
      super.onDestroy();
   }
   
   //0.check send push
   public boolean checkPushStatue()
   {
	   boolean result = true;
	   OnePececIsOnForegroundNow = isAppOnForeground();
       Log.i(TAG, "checkPushStatue() status = " + String.valueOf(OnePececIsOnForegroundNow));

	   if(OnePececIsOnForegroundNow != OnePececIsOnForegroundPre)
       {
		   if(OnePececIsOnForegroundPre == true)
			   OnePececIsNeedInitData = true;
		   //status changed
		   OnePececIsOnForegroundPre = OnePececIsOnForegroundNow;
       }
	   
	   if(OnePececIsOnForegroundNow == true)
	   {
		   result = false;
	   }
	   
	   return result;
   } 
   
   
   //jump parma
   public void showNotification(String title,String content,int jumpPage)
   {
       Log.i(TAG, "showNotification() title = " + title +
			   " content=" + content +
			   " jump=" + String.valueOf(jumpPage));

	   //create Notifiction
       Notification notification = new Notification();        
       notification.icon = R.drawable.icon;                   
       notification.tickerText = title;              

       notification.flags |= Notification.FLAG_AUTO_CANCEL;                  
       notification.defaults = Notification.DEFAULT_SOUND; 
       notification.when = System.currentTimeMillis();         
       //	intent to OnePiece
       Intent it = new Intent(Intent.ACTION_MAIN);
       it.setClassName(this, "com.melnelia.OnePiece.OnePiece");
       it.addCategory(Intent.CATEGORY_LAUNCHER);  
       it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
       Bundle mBundle = new Bundle();
       mBundle.putInt("ppid", jumpPage);
       it.putExtras(mBundle);
       PendingIntent pintent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
       notification.setLatestEventInfo(this,title,content, pintent); 
       NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
       notificationManager.notify(R.string.app_name, notification); 
   }
   
   
   //url
   public void showNotification(String title,String content,String url)
   {
       Log.i(TAG, "showNotification() url = " + url);

	   //create Notifiction
       Notification notification = new Notification();        
       notification.icon = R.drawable.icon;                   
       notification.tickerText = title;              

       notification.flags |= Notification.FLAG_AUTO_CANCEL;                  
       notification.defaults = Notification.DEFAULT_SOUND; 
       notification.when = System.currentTimeMillis();         
       //	intent to a URL of browser
       Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
       PendingIntent pintent = PendingIntent.getActivity(this, 0, it, 0);
       notification.setLatestEventInfo(this,title,content, pintent); 
       NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
       notificationManager.notify(R.string.app_name, notification); 
   }
   
   //1st
   private void initData()
   {
	   Log.i(TAG, "CCNotifitionService initData()");
	   
	   parseSnailGroundData();
	   parseSnailPiazzaData();
   }
   
   private void parseSnailGroundData()
   {
	   if(mSnailGroundData == null)
	   {
		   mSnailGroundData = new ArrayList<SnailGroundInfo>();
		   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		   try{
			   DocumentBuilder builder = factory.newDocumentBuilder();
			   InputStream inputStream = getResources().getAssets().open("common/Xml/PetGround.xml");
			   Document document = builder.parse(inputStream);
			   inputStream.close();
			   Element root = document.getDocumentElement();
			   NodeList items = root.getElementsByTagName("item");//查找所有item 节点
			   int size = items.getLength();
			   for (int i = 0; i < size; i++) {
				   Node item = items.item(i);
				   NamedNodeMap attMap = item.getAttributes();
				   int level = Integer.parseInt(attMap.getNamedItem("PetGroundLV").getNodeValue());
				   int num = Integer.parseInt(attMap.getNamedItem("PetGroundNum").getNodeValue());
				   
				   SnailGroundInfo currGround = new SnailGroundInfo();
				   currGround.level = level;
				   currGround.number = num;
				   mSnailGroundData.add(currGround);
			   }
		   }catch (Exception e){
			   e.printStackTrace();
		   }
	   }
   }

   private int getSnailPiazzaCurrentNumber()
   {
	   int currentLevel = 0;
	   int currentNumber = 0;
	   SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
	   currentLevel = settings.getInt("SnailPiazzaLevel", 1);
	   
	   int size = mSnailGroundData.size();
	   for(int i = 0; i < size ; i++)
	   {
		   if(currentLevel == mSnailGroundData.get(i).level)
		   {
			   currentNumber = mSnailGroundData.get(i).number;
			   break;
		   }
	   }
	   return currentNumber;
   }
   
   private String getSnailPiazzaItem(int index)
   {
	   SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
	   String itemString = "SnailPiazza_" + String.valueOf(index);
	   String data = settings.getString(itemString, "");
	   
	   Log.i(TAG, "CCNotifitionService getSnailPiazzaItem() data = " + data);
	   return data;
   }
   
   private void parseSnailPiazzaData()
   {
	   if(mSnailPiazzaData == null)
	   {
		   mSnailPiazzaData = new ArrayList<SnailPiazzaInfo>();
	   }
	   else
	   {
		   mSnailPiazzaData.clear();
	   }

	   mCurrentLevelSnailPiazzaNumber = getSnailPiazzaCurrentNumber();
	   
	   for(int i = 0; i < mCurrentLevelSnailPiazzaNumber ; i++)
	   {
		   String dataForIndex = getSnailPiazzaItem(i);
		   // comma-separated: index,petId,level,progress,waterTime,feedTime
		   if(dataForIndex.length() != 0)
		   {
			   String[] sArray = dataForIndex.split(",");
			   SnailPiazzaInfo currInfo = new SnailPiazzaInfo();
			   currInfo.index = Integer.valueOf(sArray[0]);
			   currInfo.petId = Integer.valueOf(sArray[1]);
			   currInfo.level = Integer.valueOf(sArray[2]);
			   currInfo.currProgress = Integer.valueOf(sArray[3]);
			   currInfo.waterTime = Integer.valueOf(sArray[4]);
			   currInfo.feedTime = Integer.valueOf(sArray[5]);

			   mSnailPiazzaData.add(currInfo);
		   }
	   }
   }   
   
   private boolean isWaterOrFeedTimeOut(int time)
   {
	  long currentTime = System.currentTimeMillis();
	  int nowTimeFrom2014 = (int)(currentTime / 1000 - SECOND_FROM_2014);
	  if(nowTimeFrom2014 >= time)
	  {
		  return true;
	  }
	  return false;
   }
   
   //2.check snail is hungry
   private String getPetNameForId(int petId)
   {
	   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	   try{
		   DocumentBuilder builder = factory.newDocumentBuilder();
		   InputStream inputStream = getResources().getAssets().open("common/Xml/Pet.xml");
		   Document document = builder.parse(inputStream);
		   inputStream.close();
		   Element root = document.getDocumentElement();
		   NodeList items = root.getElementsByTagName("item");//查找所有item 节点
		   int size = items.getLength();
		   for (int i = 0; i < size; i++) {
			   Node item = items.item(i);
			   NamedNodeMap attMap = item.getAttributes();
			   int id = Integer.parseInt(attMap.getNamedItem("PetID").getNodeValue());
			   if(id == petId)
			   {
				   String name = attMap.getNamedItem("PetName").getNodeValue();
				   return name;
			   }
		   }
	   }catch (Exception e){
		   e.printStackTrace();
	   }
	   return "";
   }   
   
   private void checkSnailIsHungry()
   {
	   if(mSnailPiazzaData == null)
	   {
		   Log.i(TAG, "CCNotifitionService checkSnailIsHungry() mSnailPiazzaData == null");
		   return; 
	   }
	   
	   long lastPushSnailTime = mParams.getLastPushSnailHungryTime();
	   long currentTime = System.currentTimeMillis();
	   long interval = currentTime - lastPushSnailTime;
	   long threeHour = 3 * 60 * 60 * 1000;
	   if(interval >= threeHour)
	   {
		   int total = mSnailPiazzaData.size();
		   int count = 0;
		   int index = 0;
		   for(int i = 0; i < total; i++)
		   {
			   boolean isHungry = false;
			   if(isWaterOrFeedTimeOut(mSnailPiazzaData.get(i).waterTime) == true)
			   {
				   isHungry = true;
			   }
			   if(isWaterOrFeedTimeOut(mSnailPiazzaData.get(i).feedTime) == true)
			   {
				   isHungry = true;
			   }
			   if(isHungry == true)
			   {
				   //record frist snail index
				   if(count == 0)
					   index = i;
				   count++;
			   }
		   }
		   //1. single
		   if(count == 0)
		   {
			   Log.i(TAG, "CCNotifitionService checkSnailIsHungry() count == 0");
			   return;
		   }
		   else if(count == 1)
		   {
			   String title = getString(R.string.push_pet_one_hungry_title);
			   String pet = getPetNameForId(mSnailPiazzaData.get(index).petId);
			   String content = getString(R.string.push_pet_one_hungry_content);
			   
			   showNotification(pet + title,content,Game_Jump_Page_SnailGround);
			   mParams.setLastPushSnailHungryTime(currentTime);
			   return;
		   }
		   //2. more
		   else
		   {
			   String title = getString(R.string.push_pet_more_hungry_title);
			   String finalString = title.replace("xxx", String.valueOf(count));
			   String content = getString(R.string.push_pet_more_hungry_content);
			   
			   showNotification(finalString,content,Game_Jump_Page_SnailGround);
			   mParams.setLastPushSnailHungryTime(currentTime);
			   return;
		   }
	   }
	   else
	   {
		   //interval < 3
		   Log.i(TAG, "CCNotifitionService checkSnailIsHungry() interval < 3");
		   return;
	   }		   
   }
   
   //take reward from local file
   private boolean checkTakeLoginRewardForLocalFile()
   {
	   boolean result = false;
	   SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
	   int signCount = settings.getInt("SignInCount", 0);
	   //parse file
	   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	   try{
		   DocumentBuilder builder = factory.newDocumentBuilder();
		   InputStream inputStream = getResources().getAssets().open("common/Xml/AttendancePrize.xml");
		   Document document = builder.parse(inputStream);
		   inputStream.close();
		   Element root = document.getDocumentElement();
		   NodeList items = root.getElementsByTagName("item");//查找所有item 节点
		   int size = items.getLength();
		   for (int i = 0; i < size; i++) {
			   Node item = items.item(i);
			   NamedNodeMap attMap = item.getAttributes();
			   int day = Integer.parseInt(attMap.getNamedItem("AttendanceDay").getNodeValue());
			   if(signCount >= day)
			   {
				   String itemString = "SIGN_IN_" + String.valueOf(day);
				   boolean isTake = settings.getBoolean(itemString, false);
				   Log.i(TAG, "checkTakeLoginRewardForLocalFile signCount = " + 
   					    String.valueOf(signCount) +
   					    " day = " + String.valueOf(day) +
   					    " isTake = " + String.valueOf(isTake));
				   if(isTake == false)
   				    return true;
			   }
		   }
	   }catch (Exception e){
		   e.printStackTrace();
	   }
   
	   return result;   
   }
   
   public class LoginRewardDay{
	   public int day;
	   public int itemId;
	   public int itemType;
	   public int itemNum;
   }
   
   public class LoginRewardInfo{
	   public int loginDays;
	   public LoginRewardDay[] awards;
   }
   
   private boolean checkTakeLoginRewardForNetworkFile()
   {
	   boolean result = false;
	   SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
	   String loginString = settings.getString("SignInDataFromNetwork", "");
	   if(loginString.length() != 0)
	   {
		   Gson gsonResult = new Gson();
		   LoginRewardInfo jsonInfo = gsonResult.fromJson(loginString,LoginRewardInfo.class);
		   if(jsonInfo != null && jsonInfo.awards != null)
		   {
			   int count = jsonInfo.awards.length;
			   for(int i = 0; i < count; i++)
			   {
				   if(jsonInfo.loginDays >= jsonInfo.awards[i].day)
				   {
					   String itemString = "SIGN_IN_" + String.valueOf(jsonInfo.awards[i].day);
					   boolean isTake = settings.getBoolean(itemString, false);
					   Log.i(TAG, "checkTakeLoginRewardForNetworkFile signCount = " + 
				            	    String.valueOf(jsonInfo.loginDays) +
				            	    " day = " + String.valueOf(jsonInfo.awards[i].day) +
				            	    " isTake = " + String.valueOf(isTake));
					   if(isTake == false)
					    return true;
				   }
			   }
		   }
	   }
	   
	   return result;
   }
   
   //3.check Login Reward 每日12:01检查一次奖励是否领完。
   private void checkLoginRewardPush()
   {
       long currentTime = System.currentTimeMillis();
       Date curDate = new Date(currentTime);
       int currHour = curDate.getHours();
       Log.i(TAG, "checkLoginRewardPush currHour = " + String.valueOf(currHour));
       if(currHour == 12)
       {
    	   int currMin = curDate.getMinutes();
           Log.i(TAG, "checkLoginRewardPush currMin = " + String.valueOf(currMin));
           if(currMin == 1)
           {
        	   boolean isHaveCanTakeReward = checkTakeLoginRewardForNetworkFile();
        	   if(isHaveCanTakeReward)
        	   {
				   String title = getString(R.string.push_take_login_reward_title);
				   String content = getString(R.string.push_take_login_reward_content);
				   showNotification(title,content,Game_Jump_Page_Login);
        	   }
           }
       }
   }
   
   private void checkSpecialSalePush()
   {
	   long currentTime = System.currentTimeMillis();
       Date curDate = new Date(currentTime);
       int currHour = curDate.getHours();
       Log.i(TAG, "checkSpecialSalePush currHour = " + String.valueOf(currHour));
       if(currHour == 19)
       {
    	   int currMin = curDate.getMinutes();
           Log.i(TAG, "checkSpecialSalePush currMin = " + String.valueOf(currMin));
           if(currMin == 1)
           {
        	   String title = getString(R.string.push_special_sale_title);
        	   String content = getString(R.string.push_special_sale_content);
        	   showNotification(title,content,Game_Jump_Page_Mall);
           }
       }
   }
   
   private void popHttpErrorMsg(String errMsg)
   {
       Log.i(TAG, "popHttpErrorMsg() errMsg = " + errMsg);
   }
   
  private void handlePushMsgFormHttp(PushMsgResponse response)
  {
      long currentTime = System.currentTimeMillis();
      //update next connection time
	  long nextConnentTime = currentTime + response.nextGetTime * 60 * 1000;
	  mParams.setLastGetPushDataTime(nextConnentTime);
	  if(response.ppid == 0 && response.url.length() != 0)
	  {
		  showNotification(response.title,response.detail,response.url);
	  }
	  else
	  {
		  showNotification(response.title,response.detail,response.ppid);
	  }
  }
   
   public String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString();
   }
   
   private void getPushDataFromHttp()
   {
       Log.i(TAG, "CCNotifitionService.getPushDataFromHttp()");
		
	   PushMsgRequest request = new PushMsgRequest();
	   
	   HeaderRequest header = new HeaderRequest();
	   header.clientVersion = mParams.getAppVersion();
	   header.imeis = getStringArray(mParams.getImeiList());
	   
	   header.imsis = getStringArray(mParams.getImsiList());
	   header.lac = mParams.getLac();
	   header.mcc = mParams.getMcc();
	   header.mnc = mParams.getMnc();
	   header.osVersionName = mParams.getOsVersionName();
	   header.projectID = mParams.getProjectID();
	   header.smsCenterNum = mParams.getSmsc();
	   header.isSystemApp = mParams.isSystemApp();
	   header.userAgent = mParams.getUserAgent();
	   header.userID = mParams.getUserID();
	   header.isWifi = mParams.wifiIsActiveAvailable(true);
	   request.headerRequest = header;
		   
	   Gson gson = new Gson();
	   String gsonString = gson.toJson(request);
	   
       // The setting onepiece.push.url points the push at another server; the address below is its default.
       String requestUrl = System.getProperty("onepiece.push.url", "http://203.0.113.10:9999/tf_api/push.do");
       HttpURLConnection conn = null;
       try {
           byte[] data = gsonString.getBytes();  
           URL realUrl = new URL(requestUrl);
           conn = (HttpURLConnection)realUrl.openConnection();
           conn.setDoOutput(true);
           conn.setUseCaches(false);
          
           conn.setRequestMethod("POST");
           conn.setRequestProperty("Content-Length", String.valueOf(data.length));
             
           DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
           outStream.write(data);  
           outStream.flush();
           outStream.close();
              
           InputStream in = conn.getInputStream();
           String resultString = inputStream2String(in);
           in.close();
           Gson gsonResult = new Gson();
           if(conn.getResponseCode() == 200)
           {
        	   boolean isError = resultString.contains("code");
        	   //error
        	   if(isError == true)
        	   {
        		   HttpRequestErrorMsg errMsg = gsonResult.fromJson(resultString,HttpRequestErrorMsg.class);
        		   popHttpErrorMsg(errMsg.code + errMsg.msg);
        	   }
        	   else
        	   {
				   PushMsgResponse response = gsonResult.fromJson(resultString,PushMsgResponse.class);
				   handlePushMsgFormHttp(response);
        	   }
           }
           else
           {
        	   popHttpErrorMsg("network error");
           }
       } 
       catch (MalformedURLException e){
           e.printStackTrace();     
       }
       catch (IOException e){
           e.printStackTrace();
       }
       finally {
           if(conn != null)
               conn.disconnect();
       }
   }
   
   private String[] getStringArray(List<String> list)
   {
	   String[] ss = null;
	   if(list != null)
	   {
		   ss= new String[list.size()];
		   for(int i=0;i<list.size();i++)
		   {
			  ss[i]=list.get(i);
		   }
	   }

	   return ss;
   }
   
   //4.check get push data form network;
   private void checkGetPushDataFromNetwrok()
   {
	   long lastConnectTime = mParams.getLastGetPushDataTime();
	   long currentTime = System.currentTimeMillis();
	   if(currentTime >= lastConnectTime)
	   {
		   getPushDataFromHttp();
	   }
	   else
	   {
           Log.i(TAG, "CCNotifitionService.checkGetPushDataFromNetwrok() do not");
	   }
   }

   private boolean isNextDay(long saveTime,long currTime)
   {
	   Date saveDate = new Date(saveTime);
       Date curDate = new Date(currTime);

       int saveY  = saveDate.getYear();
       int saveM = saveDate.getMonth();
       int saveD = saveDate.getDate();

       int curY = curDate.getYear();
       int curM = curDate.getMonth();
       int curD = curDate.getDate();

       boolean isNextDay = false;
       if(currTime >= saveTime)
       {
    	   //1.year change
           if(curY > saveY)
           {
               isNextDay = true;
           }
           //2.month change
           else if(curM > saveM)
           {
               isNextDay = true;
           }
           //3.day change
           else if(curD > saveD)
           {
               isNextDay = true;
           }
       }
       
       return isNextDay;
   }
   
   private Params mParams;
   Handler handler;
   Runnable runnable = new Runnable(){
   public void run() 
   {
		Log.i(TAG, "CCNotifitionService.Runnable.run()");
		//1.check send push is allowed
		boolean isPushAllowed = checkPushStatue();
		if(isPushAllowed)
		{
			//2.init xml data
			if(OnePececIsNeedInitData)
			{
				initData();
				OnePececIsNeedInitData = false;
			}
			
			//3.check snail is hungry
			checkSnailIsHungry();
			
			//4.check Login Reward 每日12:01检查一次奖励是否领完。
			checkLoginRewardPush();
			
			//5.check Special Sale 每日19:01发送一次通知
			checkSpecialSalePush();
			
			//6.get push data from http
			checkGetPushDataFromNetwrok();
		}
		
		//60 seconds
		handler.postDelayed(this, 60000);
	}
   };
   
   public boolean isAppOnForeground()
   {
       List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);   
       if (tasksInfo.size() > 0)
       {   
           Log.i(TAG, "isAppOnForeground,top Activity = " +
        		   tasksInfo.get(0).topActivity.getPackageName() +
        		   " mPackageName=" +
        		   mPackageName);
           //application is in foreground   
           if (mPackageName.equals(tasksInfo.get(0).topActivity.getPackageName()))  
           {  
        	   //yes
               return true;
           }  
       }
       //no
       return false;
   }

}
