/*
 * Checks Weibo login, logout, friend lookup and invites through SinaWeiboManager. Each SDK answer
 * is queued by API path before the call, and the test then reads back the engine calls and the API
 * logs. Tokens are written directly through AccessTokenKeeper, so a test can start signed in,
 * expired or signed out.
 */
package platform.sinaweibo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.melnelia.OnePiece.Host;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboManagerTest
{
	/**
	 * The users/show answer; the engine's login callback passes on its id, screen name and large
	 * avatar.
	 */
	private static final String USER = "{\"id\":1001,\"screen_name\":\"船长\",\"avatar_large\":\"http://127.0.0.1/a.png\"}";
	private Context activity;

	@Before
	public void launch() throws Exception
	{
		Host.freshProcess();
		activity = Host.launch(null).get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowLog.clear();
	}

	@Test
	public void aSavedTokenLogsInThroughUsersShow()
	{
		// A valid saved token skips the sign-in, and the callback arrives without the looper being
		// idled.
		saveToken(3600);
		AbsOpenAPI.answerNext("users/show", USER);
		SinaWeiboManager.getInstance(activity).doLogin();
		assertEquals("SinaWeiboManager.loginCallBack 0 1001 船长 http://127.0.0.1/a.png\n", Host.engine());
	}

	@Test
	public void aSignInSavesTheTokenThenShowsTheUser()
	{
		Bundle values = new Bundle();
		values.putString("uid", "1002");
		values.putString("access_token", "token-1002");
		values.putString("expires_in", "3600");
		// No token is saved, so doLogin signs in, and the queued values become the token that ends
		// up saved.
		WeiboAuth.signInNext(values);
		AbsOpenAPI.answerNext("users/show", USER);
		SinaWeiboManager.getInstance(activity).doLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.engine().startsWith("SinaWeiboManager.loginCallBack 0 1002 船长"));
		assertEquals("token-1002", AccessTokenKeeper.readAccessToken(activity).getToken());
	}

	@Test
	public void aFailedShowClearsTheTokenAndNoSignInReportsNotSignedIn()
	{
		saveToken(3600);
		AbsOpenAPI.answerNext("users/show", "{\"error\":\"expired_token\",\"error_code\":21327}");
		SinaWeiboManager.getInstance(activity).doLogin();
		// A failed users/show clears the saved token.
		assertFalse(AccessTokenKeeper.readAccessToken(activity).isSessionValid());

		// With no token and no sign-in queued, this login reports 1; the failed show above
		// reported 2.
		SinaWeiboManager.getInstance(activity).doLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SinaWeiboManager.loginCallBack 2 null null null\nSinaWeiboManager.loginCallBack 1 null null null\n",
				Host.engine());
	}

	@Test
	public void aConfirmedLogoutClearsTheTokenAndNoServerReportsThree()
	{
		saveToken(3600);
		// With no answer queued for the revoke call the logout reports 3; with one it reports 0
		// and the token is gone.
		SinaWeiboManager.getInstance(activity).doLogout();
		shadowOf(Looper.getMainLooper()).idle();
		AbsOpenAPI.answerNext("oauth2/revokeoauth2", "{\"result\":\"true\"}");
		SinaWeiboManager.getInstance(activity).doLogout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SinaWeiboManager.logoutCallBack 3\nSinaWeiboManager.logoutCallBack 0\n", Host.engine());
		assertFalse(AccessTokenKeeper.readAccessToken(activity).isSessionValid());
	}

	@Test
	public void isLoginHoldsForAValidTokenOnly()
	{
		saveToken(3600);
		SinaWeiboManager manager = SinaWeiboManager.getInstance(activity);
		assertTrue(manager.isLogin());
		// After resetData, isLogin is false on this instance and on a new getInstance call, even
		// though a valid token is still saved.
		manager.resetData();
		assertFalse(manager.isLogin());
		assertFalse(SinaWeiboManager.getInstance(activity).isLogin());

		// An expiry one second in the past does not count as logged in.
		saveToken(-1);
		assertFalse(SinaWeiboManager.getInstance(activity).isLogin());
	}

	@Test
	public void bilateralFriendsOfTheTokensUserReachTheEngineFromAnyInstance()
	{
		saveToken(3600);
		SinaWeiboManager manager = SinaWeiboManager.getInstance(activity);
		AbsOpenAPI.answerNext("users/show", USER);
		manager.doLogin();
		AbsOpenAPI.answerNext("friendships/friends/bilateral/ids", "{\"ids\":[11,12],\"total_number\":2}");
		manager.getFriendsBilateralIds();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.engine().endsWith("SinaWeiboManager.getFriendsBilateralIdsCallBack [11, 12]\n"));
		// WeiboAPI log 0 is users/show, so log 1 is the bilateral-ids call for the token's user
		// 1001, with 200 a page and page 1.
		assertTrue(ShadowLog.getLogsForTag("WeiboAPI").get(1).msg.startsWith("friendships/friends/bilateral/ids uid=1001 count=200 page=1"));

		// A later getInstance call asks for the same user.
		SinaWeiboManager.getInstance(activity).getFriendsBilateralIds();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("WeiboAPI").get(2).msg.startsWith("friendships/friends/bilateral/ids uid=1001 "));
	}

	@Test
	public void anInviteIsSentAndAnErrorAnswerIsLogged()
	{
		saveToken(3600);
		AbsOpenAPI.answerNext("messages/invite", "{\"result\":true}");
		SinaWeiboManager.getInstance(activity).sendInvite();
		shadowOf(Looper.getMainLooper()).idle();
		AbsOpenAPI.answerNext("messages/invite", "{\"error\":\"limited\",\"error_code\":\"20003\"}");
		SinaWeiboManager.getInstance(activity).sendInvite();
		shadowOf(Looper.getMainLooper()).idle();
		// The invite goes out under uid 1904178193, not the token's 1001.
		assertTrue(ShadowLog.getLogsForTag("WeiboAPI").get(0).msg.startsWith("messages/invite uid=1904178193 data={\"text\""));
		// Only the error answer logs Invite Failed, so it appears exactly once.
		assertEquals(1, ShadowLog.getLogsForTag("SinaWeiboManager").stream()
				.filter(item -> item.msg.equals("Invite Failed: error_code: 20003error_message: limited")).count());
	}

	private void saveToken(long expiresInSeconds)
	{
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid("1001");
		token.setToken("token-1001");
		// Expiry is now plus the given seconds in milliseconds, so a negative count gives a token
		// that has already expired.
		token.setExpiresTime(System.currentTimeMillis() + expiresInSeconds * 1000);
		AccessTokenKeeper.writeAccessToken(activity, token);
	}
}
