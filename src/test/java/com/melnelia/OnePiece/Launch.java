/*
 * Runs the app once under Robolectric and prints what happened. It launches the game, lets the
 * delayed start-up work run, runs one push check, and then lists the notifications posted and the
 * request the push server got.
 */
package com.melnelia.OnePiece;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

/**
 * The start (see README): does the Android host's part under Robolectric and prints what the app
 * did. Optional: -Dppid=N opens at that page; -Dpush.message=FILE starts the push-server
 * stand-in on 127.0.0.1 with that JSON message.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		// Sends every Log call to standard output, so the engine calls and SDK logs are printed as
		// they happen.
		ShadowLog.stream = System.out;
		String message = System.getProperty("push.message", "");
		PushServer server = null;
		if (!message.isEmpty())
		{
			server = new PushServer(new String(Files.readAllBytes(Paths.get(message)), "UTF-8"));
			// Points the push service's fetches at the local server.
			System.setProperty("onepiece.push.url", server.url());
		}
		String ppid = System.getProperty("ppid", "");
		OnePiece activity = Host.launch(ppid.isEmpty() ? null : Integer.valueOf(ppid)).get();
		// 2.5 seconds on the main looper covers the start-up work, which LaunchTest finds at about
		// one and two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

		CCNotifitionService service = (CCNotifitionService) Host.startPushService(activity);
		// The service checks once a minute on its own looper, so 61 seconds lets the first check
		// run.
		shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(61));

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications())
		{
			System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ " -> " + shadowOf(notification.contentIntent).getSavedIntent().toUri(0));
		}
		if (server != null)
		{
			System.out.println("Push server was sent: " + server.lastRequest());
			server.stop();
		}
	}
}
