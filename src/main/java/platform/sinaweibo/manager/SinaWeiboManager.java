/*
 * Connects the native layer to the Sina Weibo SDK for login, logout, fetching the mutual-follow
 * friend list and sending an invite. Every operation first checks the shared mAccessToken, which
 * is loaded from AccessTokenKeeper on construction, saved after a successful authorization and
 * cleared on failure, logout or reset. Login runs in two steps: authorization through WeiboAuth
 * when no valid token exists, then a profile request whose listener hands the result to
 * dealLoginResult. That method calls the native loginCallBack. Logout and the friend list report
 * back through their own native callbacks, and the invite result is only logged.
 */
package platform.sinaweibo.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.InviteAPI;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SinaWeiboManager:
 * 新浪微博管理器，提供一下接口给C++层调用：
 * public native void loginCallBack(int nErrCode, String strUID, String strScreenName, String strAvatar_large);
 * public native void logoutCallBack(int nErrCode);
 * public native void getFriendsBilateralIdsCallBack(ArrayList<String> friendList);
 */
public class SinaWeiboManager
{
	private WeiboAuth mWeiboAuth;
	private Context mContext;
	private String mScreenName;
	private String mAvatar_large;
	/**
	 * Session state read by every operation: null or an invalid session means logged out, and
	 * requests are then skipped or replaced by a fresh authorization.
	 */
	private Oauth2AccessToken mAccessToken;
	private long mUID;
	private static final String TAG = "SinaWeiboManager";
	/**
	 * Codes passed to loginCallBack: 0 means profile fetched, 1 means the authorization step
	 * failed or was cancelled, and 2 means the profile request failed or returned an error.
	 */
	private static final int LOGIN_OK = 0;
	private static final int LOGIN_AUTH_FAILED = 1;
	private static final int LOGIN_SHOW_FAILED = 2;
	public native void loginCallBack(int nErrCode, String strUID, String strScreenName, String strAvatar_large);
	public native void logoutCallBack(int nErrCode);
	public native void getFriendsBilateralIdsCallBack(ArrayList<String> friendList);
	
	private SinaWeiboManager(Context context)
	{
		this.mContext = context;
		mScreenName = null;
		mAvatar_large = null;
		this.mAccessToken = AccessTokenKeeper.readAccessToken(context);
		// The scope string is a comma-separated permission list that the authorization page asks
		// the user to grant.
		mWeiboAuth = new WeiboAuth(context, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}
	
	/**
	 * Takes Object so native code can pass a Context without a typed signature; any other type
	 * throws ClassCastException. Each call builds a new manager, so login state is shared between
	 * instances only through AccessTokenKeeper storage.
	 */
	public static SinaWeiboManager getInstance(Object context)
	{
		return new SinaWeiboManager((Context) context);
	}
	
	private void dealLoginResult(int nErrCode)
	{
		if(nErrCode == LOGIN_OK)
		{
			// The uid comes from the token, while the screen name and avatar were stored by
			// UserShowListener just before this call.
			this.loginCallBack(nErrCode, this.mAccessToken.getUid(), this.mScreenName, this.mAvatar_large);
		}
		else
		{
			//失败的话，不管是初始化等原因，都重置登录标志
			AccessTokenKeeper.clear(this.mContext);
			this.mAccessToken = null;
			this.loginCallBack(nErrCode, null, null, null);
		}
	}
	
	/**
	 * A valid stored token skips authorization and goes straight to the profile request, whose
	 * listener decides success or failure.
	 */
	public void doLogin()
	{
		//有可能上次登录了，但后台退出了，重新登录下，看是否已经成功，如果成功则不需要重新授权
		//调用新浪定的api，获取自己的信息，如果成功则说明已经登录了,如果失败则跳转到授权页面
		if(this.mAccessToken != null && this.mAccessToken.isSessionValid())
		{
			UsersAPI uApi = new UsersAPI(this.mAccessToken);
			uApi.show(Long.parseLong(this.mAccessToken.getUid()), new UserShowListener());
		}
		else
		{
			// Authorization is posted to the main looper, so its page is opened from the UI
			// thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mWeiboAuth.anthorize(new AuthListener());
				}
			});
		}
	}
	
	/**
	 * Without a valid session this returns and logoutCallBack is never called.
	 */
	public void doLogout()
	{
		if(this.mAccessToken != null && this.mAccessToken.isSessionValid())
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					LogoutAPI logoutAPI = new LogoutAPI(mAccessToken);		
					// Codes sent to logoutCallBack: 0 means the server answered result true, 1
					// means the reply was not JSON or had no result field, 2 means a binary reply,
					// 3 means an I/O error and 4 means an SDK error.
					logoutAPI.logout(new RequestListener()
					{	
						@Override
						public void onIOException(IOException e)
						{
							LogUtil.e(TAG, "onIOException： " + e.getMessage());
							logoutCallBack(3);
						}

						@Override
						public void onError(WeiboException e)
						{
							LogUtil.e(TAG, "WeiboException： " + e.getMessage());
							logoutCallBack(4);
						}

						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS)
						{
							LogUtil.e(TAG, "onComplete4binary...");
							logoutCallBack(2);
						}

						@Override
						public void onComplete(String response)
						{
							String result = null;

							if (!TextUtils.isEmpty(response))
							{
								try
								{
									JSONObject obj = new JSONObject(response);
									result = obj.getString("result");
									// Only a true result clears the stored token, so the session
									// stays in place for any other answer.
									if("true".equalsIgnoreCase(result))
									{
										AccessTokenKeeper.clear(mContext);
										mAccessToken = null;
										logoutCallBack(0);
										Toast.makeText(mContext, "Logout Success", Toast.LENGTH_SHORT).show();
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
									logoutCallBack(1);
								}
							}
						}
					});
				}
			});
		}
	}
	
	public boolean isLogin()
	{
		// A token loaded from storage counts as logged in while it is unexpired, even before the
		// profile has been fetched in this instance.
		return this.mAccessToken != null && this.mAccessToken.isSessionValid();
	}
	
	public void resetData()
	{
		// Clears the token only on this device. No server call and no native callback follow.
		AccessTokenKeeper.clear(this.mContext);
		this.mAccessToken = null;
	}
	/**
	 * 获取当前用户的双向关注好友UID列表（单页200条，第1页）。
	 */
	public void getFriendsBilateralIds()
	{
		// Without a valid session nothing is sent. Failures are only logged, and the native
		// callback runs only when a reply parses.
		if(this.mAccessToken != null && this.mAccessToken.isSessionValid())
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					FriendshipsAPI fApi = new FriendshipsAPI(mAccessToken);
					// The uid is the token's, as each engine call builds a new instance. Only page 1
					// with 200 entries is asked for, so total_number can be larger than ids.length().
					fApi.bilateralIds(Long.parseLong(mAccessToken.getUid()), 200, 1, new RequestListener()
					{
						@Override
						public void onIOException(IOException e)
						{
							LogUtil.e(TAG, "getFriendsBilateralIds： " + e.getMessage());
						}
						
						@Override
						public void onError(WeiboException e)
						{
							LogUtil.e(TAG, "getFriendsBilateralIds： " + e.getMessage());
						}
						
						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS)
						{
							LogUtil.e(TAG, "getFriendsBilateralIds：onComplete4binary ");
						}	

						@Override
						public void onComplete(String response)
						{
							if (TextUtils.isEmpty(response))
							{
								return;
							}
							try
							{
								ArrayList<String> friendsList = new ArrayList<String>();
								JSONObject jsonReturn = new JSONObject(response);
								// A missing ids or total_number field throws JSONException, which
								// is caught below without a callback. For example,
								// {"ids":[11,22],"total_number":5} gives the list ["11","22"].
								JSONArray ids = jsonReturn.getJSONArray("ids");
								//总数
								int totalNumber = jsonReturn.getInt("total_number");
								LogUtil.i(TAG, "getFriendsBilateralIds：totalNumber  " + totalNumber);
								//uid列表
								for(int i = 0; i < ids.length(); i++)
								{
									LogUtil.i(TAG, "getFriendsBilateralIds：friends ids=  " + ids.getLong(i));
									// Ids are turned into decimal strings because the native
									// callback takes an ArrayList of String.
									friendsList.add(String.valueOf(ids.getLong(i)));
								}
								getFriendsBilateralIdsCallBack(friendsList);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * 使用accessToken调用邀请接口，向指定用户发送邀请
	 */
	public void sendInvite()
	{
		if(this.mAccessToken != null && this.mAccessToken.isSessionValid())
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The invite payload holds the text, the app page URL and the logo image shown
					// with the invite.
					JSONObject message = new JSONObject();
					try
					{
						message.put("text", "这个游戏太好玩了，加入一起玩吧");
						message.put("url", "http://app.sina.com.cn/appdetail.php?appID=YOUR_APP_ID");
						message.put("invite_logo", "http://cdn.example/contents/123_499.jpg");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					
					InviteAPI invite = new InviteAPI(mAccessToken);
					// Sends to a fixed recipient id. The outcome is only logged and no native
					// callback exists for it.
					invite.sendInvite("1904178193", message, new RequestListener()
					{
						@Override
						public void onIOException(IOException e)
						{
							LogUtil.e(TAG, "sendInvite： " + e.getMessage());
						}
						
						@Override
						public void onError(WeiboException e)
						{
							LogUtil.e(TAG, "sendInvite： " + e.getMessage());
						}
						
						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS)
						{
							LogUtil.e(TAG, "sendInvite：onComplete4binary ");
						}	

						@Override
						public void onComplete(String response)
						{
							LogUtil.d(TAG, "Invite Response: " + response);
							// A non-empty reply without the text error_code counts as success.
							if(!TextUtils.isEmpty(response) && !(response.contains("error_code")))
							{
								//成功
								return;
							}
							else
							{
								try
								{
									// An empty or non-JSON reply also lands here, and its
									// JSONException is caught below.
									JSONObject jsonReturn = new JSONObject(response);
									String errorMessage = jsonReturn.getString("error");
									String errorCode = jsonReturn.getString("error_code");
									String strError = "error_code: " + errorCode + "error_message: " + errorMessage;
									LogUtil.e(TAG, "Invite Failed: " + strError);
									//失败
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								
							}
						}
					});
				}
			});
		}
	}
	
	class AuthListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			// The token is rebuilt from the values the authorization page returned. Its validity,
			// not the callback itself, decides success.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid())
			{
				// Saving before the profile request lets a later instance find the token. If the
				// profile request then fails, dealLoginResult clears it again.
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				UsersAPI uApi = new UsersAPI(mAccessToken);
				uApi.show(Long.parseLong(mAccessToken.getUid()), new UserShowListener());
			}
			else
			{
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code))
				{
					// When the page returned a code but no valid token, the code is appended to
					// the toast.
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				dealLoginResult(LOGIN_AUTH_FAILED);
			}
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(mContext, "取消授权", Toast.LENGTH_LONG).show();
			dealLoginResult(LOGIN_AUTH_FAILED);
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			// Cancel, invalid token and SDK exception all report the same failure code 1.
			dealLoginResult(LOGIN_AUTH_FAILED);
		}
	}
	
	/**
	 * 当用户信息接口调用有返回时，如果失败则认为登录失败
	 * 否则认为登录成功
	 */
	class UserShowListener implements RequestListener
	{
		@Override
		public void onComplete(String strUser)
		{
			if (!TextUtils.isEmpty(strUser)) 
			{
				try 
				{
					JSONObject obj = new JSONObject(strUser);
					// The profile request can finish without a transport error and still carry an
					// API error body, marked by error_code.
					if (obj.has("error_code")) 
					{	
						dealLoginResult(LOGIN_SHOW_FAILED);
					} 
					else 
					{
						//本地缓存，如果有的话
						mUID = obj.getLong("id");
						// A missing screen_name or avatar_large throws, and the catch below
						// reports code 2.
						mScreenName = obj.getString("screen_name");
						mAvatar_large = obj.getString("avatar_large");
						dealLoginResult(LOGIN_OK);
					}
					
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					dealLoginResult(LOGIN_SHOW_FAILED);
				}
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS)
		{
			LogUtil.e(TAG, "UserShow onComplete4binary： ");
			// A binary reply has no profile to parse, so it counts as failure.
			dealLoginResult(LOGIN_SHOW_FAILED);
		}

		@Override
		public void onIOException(IOException e)
		{
			LogUtil.e(TAG, "UserShow onIOException： " + e.getMessage());
			dealLoginResult(LOGIN_SHOW_FAILED);
		}

		@Override
		public void onError(WeiboException e)
		{
			LogUtil.e(TAG, "UserShow onError： " + e.getMessage());
			dealLoginResult(LOGIN_SHOW_FAILED);
		}
	}
}
