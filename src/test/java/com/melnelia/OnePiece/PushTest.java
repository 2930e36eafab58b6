/*
 * Drives the push service a minute at a time on its own looper and checks the notifications it
 * posts. The cases are hungry snails, an untaken login reward at 12:01, the special sale at 19:01
 * and messages from a local push server. The tests also check that nothing is posted while the
 * game is in the foreground and that a tap opens the right page. The game data is written straight
 * into the Cocos2dxPrefsFile preferences, and local time is set by changing the default time zone.
 * tearDown puts back the push URL property and the time zone that the tests change.
 */
package com.melnelia.OnePiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private static final String PUSH_URL = "onepiece.push.url";
	/**
	 * Captured when the test object is built, so tearDown can restore the URL the run started
	 * with.
	 */
	private final String defaultUrl = System.getProperty(PUSH_URL);
	private final TimeZone defaultZone = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences game = app.getSharedPreferences("Cocos2dxPrefsFile", 0);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private PushServer server;
	private CCNotifitionService service;

	@Before
	public void setUp() throws Exception
	{
		Host.freshProcess();
	}

	@After
	public void tearDown()
	{
		System.setProperty(PUSH_URL, defaultUrl);
		TimeZone.setDefault(defaultZone);
		if (server != null)
		{
			server.stop();
		}
	}

	@Test
	public void theStartedServiceChecksEveryMinuteOnlyWhileTheGameIsInTheBackground() throws Exception
	{
		snails(hungry(1), hungry(2));
		OnePiece activity = Host.launch(null).get();
		activity.startPushService();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The started intent must resolve to a service declared in the manifest, or Android would
		// not start it.
		assertNotNull(app.getPackageManager().resolveService(started, 0));
		service = Robolectric.buildService(CCNotifitionService.class, started).create().startCommand(0, 1).get();
		// A running task whose top activity is the game puts the game in the foreground, and a
		// check then posts nothing even with two hungry snails.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, OnePiece.class);
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(top));

		minutes(1);
		assertTrue(posted().isEmpty());
		// With no tasks the game is in the background, so the next minute posts one notification.
		shadowOf(activityManager).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		minutes(1);
		assertEquals(1, posted().size());
	}

	@Test
	public void oneHungrySnailIsNamedAndOpensTheSnailGroundButNotAgainWithinThreeHours() throws Exception
	{
		snails(fed(1), hungry(2), fed(3));
		startService();
		minutes(1);
		Notification notification = posted().get(0);
		assertEquals("壳壳" + app.getString(R.string.push_pet_one_hungry_title), notification.tickerText);
		assertEquals(app.getString(R.string.push_pet_one_hungry_content), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(5, page(notification));

		// With the notification cancelled, a minute later nothing is posted again, because three
		// hours have not passed.
		notifications.cancelAll();
		minutes(1);
		assertTrue(posted().isEmpty());
	}

	@Test
	public void severalHungrySnailsAreCountedAndFedSnailsGiveNone() throws Exception
	{
		snails(hungry(1), fed(2), hungry(3));
		startService();
		minutes(1);
		// Two of the three snails are hungry, so the ticker counts 2; fed snails are not counted.
		assertEquals("你有2只蜗牛饿了", posted().get(0).tickerText);

		// The second half starts a new service, as in a new process, with all three snails fed.
		service.onDestroy();
		Host.freshProcess();
		notifications.cancelAll();
		snails(fed(1), fed(2), fed(3));
		startService();
		minutes(1);
		assertTrue(posted().isEmpty());
	}

	@Test
	public void anUntakenLoginRewardIsPushedAt1201() throws Exception
	{
		// Login day 3 with awards for days 1, 3 and 5; the flags for days 1 and 3 mark those
		// rewards as taken, so 12:01 brings nothing.
		game.edit().putString("SignInDataFromNetwork", "{\"loginDays\":3,\"awards\":[{\"day\":1},{\"day\":3},{\"day\":5}]}")
				.putBoolean("SIGN_IN_1", true).putBoolean("SIGN_IN_3", true).commit();
		startService();
		localTime(12, 1);
		minutes(1);
		assertTrue(posted().isEmpty());

		// Clearing day 3's flag leaves the current day's reward untaken, so the next check pushes
		// it with page 3.
		game.edit().putBoolean("SIGN_IN_3", false).commit();
		minutes(1);
		assertEquals(app.getString(R.string.push_take_login_reward_title), posted().get(0).tickerText);
		assertEquals(3, page(posted().get(0)));
	}

	@Test
	public void theSpecialSaleIsPushedAt1901() throws Exception
	{
		startService();
		localTime(19, 1);
		minutes(1);
		assertEquals(app.getString(R.string.push_special_sale_title), posted().get(0).tickerText);
		assertEquals(4, page(posted().get(0)));
	}

	@Test
	public void tappingALaterPageNotificationOpensTheGameAtItsOwnPage() throws Exception
	{
		snails(hungry(1));
		startService();
		localTime(18, 0);
		minutes(1);
		assertEquals(5, page(posted().get(0)));
		localTime(19, 1);
		minutes(1);
		// Clears the log so that only the engine calls of the launch made by the tap are checked.
		ShadowLog.clear();
		// send() fires the pending intent, which starts the activity; building that activity from
		// the same intent plays the tap through, and 3 seconds passes the two-second jump.
		posted().get(0).contentIntent.send();
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(OnePiece.class, tapped).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(Host.engine().contains("OnePiece.JumpToPage 4\n"));
	}

	@Test
	public void aServerMessageWithAPageIsPushedAndDefersTheNextFetch() throws Exception
	{
		serve("{\"id\":7,\"ppid\":4,\"title\":\"新活动\",\"detail\":\"商城上新了\",\"nextGetTime\":30}");
		startService();
		// The handler runs on its own looper, not the main one, so minutes() advances only the
		// service.
		assertNotEquals(Looper.getMainLooper(), service.handler.getLooper());
		minutes(1);
		assertTrue(server.lastRequest().contains("\"projectID\":\"com.melnelia.OnePiece\""));
		Notification notification = posted().get(0);
		assertEquals("新活动", notification.tickerText);
		assertEquals(4, page(notification));

		// nextGetTime 30 defers the next fetch, so a minute later the service logs that it does
		// not fetch.
		minutes(1);
		assertTrue(logged("CCNotifitionService.checkGetPushDataFromNetwrok() do not"));
	}

	@Test
	public void serverUrlsOpenTheBrowserErrorsAreReportedAndNoServerIsSurvived() throws Exception
	{
		serve("{\"id\":8,\"url\":\"http://127.0.0.1/sale.html\",\"title\":\"特价\",\"detail\":\"看看\",\"nextGetTime\":0}");
		startService();
		minutes(1);
		// A message with a url and no ppid gets a tap intent that opens the browser at that URL.
		Intent browser = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/sale.html", browser.getDataString());

		server.stop();
		notifications.cancelAll();
		// A new server at a new URL, set while the service runs, answers with an error. The code
		// and msg are logged joined with no space, and nothing is posted.
		serve("{\"code\":\"500\",\"msg\":\"busy\"}");
		minutes(1);
		assertTrue(logged("popHttpErrorMsg() errMsg = 500busy"));
		assertTrue(posted().isEmpty());

		server.stop();
		ShadowLog.clear();
		// With no server at all, the service keeps trying once each minute, so two minutes give
		// two fetches.
		minutes(2);
		assertEquals(2, ShadowLog.getLogsForTag("CCNotifitionService").stream()
				.filter(item -> item.msg.equals("CCNotifitionService.getPushDataFromHttp()")).count());
	}

	private void startService() throws Exception
	{
		service = (CCNotifitionService) Host.startPushService(Host.launch(null).get());
	}

	private void serve(String message) throws Exception
	{
		server = new PushServer(message);
		System.setProperty(PUSH_URL, server.url());
	}

	private void minutes(int count)
	{
		// Advances the service looper's clock and runs every message due in that span, so the
		// once-a-minute check runs count times.
		shadowOf(service.handler.getLooper()).idleFor(Duration.ofMinutes(count));
	}

	/** Sets the default time zone so that the local time is now hour:minute and 30 seconds. */
	private static void localTime(int hour, int minute)
	{
		long day = 24 * 60 * 60 * 1000L;
		long target = (hour * 60 + minute) * 60 * 1000L + 30 * 1000L;
		// Example: a day is 86,400,000 ms, and 12:01 gives a target of 721 × 60,000 + 30,000 =
		// 43,290,000 ms. If the UTC time of day is 10,000,000 ms, the offset is 33,290,000 ms and
		// local time reads 12:01:30. The offset stays within one day either way, so the int cast
		// fits, and SimpleTimeZone has no daylight saving, so the offset stays fixed.
		TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis() % day), "Test"));
	}

	/** A snail record: index,petId,level,progress,waterTime,feedTime, times in seconds from 2013-12-21. */
	private static String snail(int petId, long waterIn, long feedIn)
	{
		// Now in seconds, counted from the service's SECOND_FROM_2014 base, which is how the
		// record's water and feed times are stored.
		long now = System.currentTimeMillis() / 1000 - CCNotifitionService.SECOND_FROM_2014;
		return "0," + petId + ",1,10," + (now + waterIn) + "," + (now + feedIn);
	}

	private static String hungry(int petId)
	{
		// The water time passed a minute ago and the feed time is an hour away.
		return snail(petId, -60, 3600);
	}

	private static String fed(int petId)
	{
		// Both times are in the future: water in an hour, feed in two hours.
		return snail(petId, 3600, 7200);
	}

	private void snails(String... records)
	{
		// Clears the whole game file first, which also drops sign-in keys and earlier snails, then
		// sets level 1; the records are stored under SnailPiazza_0, SnailPiazza_1 and so on.
		SharedPreferences.Editor editor = game.edit().clear().putInt("SnailPiazzaLevel", 1);
		for (int i = 0; i < records.length; i++)
		{
			editor.putString("SnailPiazza_" + i, records[i]);
		}
		editor.commit();
	}

	private List<Notification> posted()
	{
		return shadowOf(notifications).getAllNotifications();
	}

	private static int page(Notification notification)
	{
		// -1 when the tap intent has no ppid, as for a URL message.
		return shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("ppid", -1);
	}

	private static boolean logged(String message)
	{
		return ShadowLog.getLogsForTag("CCNotifitionService").stream().anyMatch(item -> item.msg.equals(message));
	}
}
