package com.melnelia.OnePiece;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melnelia.Pay.IapPay;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import platform.system.manager.Params;

/**
 * The Android host's part under Robolectric, shared by the tests and the start (Launch).
 */
public class Host
{
	/** Starts the activity of the manifest's MAIN/LAUNCHER entry, with ppid when not null. */
	public static ActivityController<? extends OnePiece> launch(Integer ppid) throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		if (ppid != null)
		{
			intent.putExtra("ppid", ppid.intValue());
		}
		Class<? extends OnePiece> activity = Class.forName(launcher.activityInfo.name).asSubclass(OnePiece.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** Has the app's startPushService() run and the host create and start the service it asked for. */
	public static Service startPushService(OnePiece activity) throws Exception
	{
		activity.startPushService();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
		return Robolectric.buildService(service, started).create().startCommand(0, 1).get();
	}

	/** What the engine stand-in was told, one call a line. */
	public static String engine()
	{
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp"))
		{
			calls.append(item.msg).append('\n');
		}
		return calls.toString();
	}

	/** A new process: the singletons that a previous test left behind are dropped. */
	public static void freshProcess() throws Exception
	{
		IapPay.instance = null;
		Field params = Params.class.getDeclaredField("instance");
		params.setAccessible(true);
		params.set(null, null);
	}
}
