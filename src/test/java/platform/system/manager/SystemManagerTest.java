/*
 * Checks SystemManager from a launched game. The tests cover dialogs that report button and
 * back-key choices to the engine, the web and settings activities, the SD card path and filtered
 * image sharing. They also cover copying assets to the card, the phone facts list, network state
 * and clearing the game's preferences. Before each test, external storage is marked mounted and
 * its directory created, so file work can run.
 */
package platform.system.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;

import com.melnelia.OnePiece.Host;
import com.melnelia.OnePiece.OnePiece;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemManagerTest
{
	private OnePiece activity;
	private SystemManager system;

	@Before
	public void launch() throws Exception
	{
		Host.freshProcess();
		activity = Host.launch(null).get();
		shadowOf(Looper.getMainLooper()).idle();
		system = SystemManager.getInstance(activity);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creating the directory lets the tests write files under the SD path.
		Environment.getExternalStorageDirectory().mkdirs();
	}

	@Test
	public void dialogButtonsAndTheBackKeyReportToTheEngine()
	{
		system.createDailog("标题", "内容", "确定", "取消", 7);
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button reports 0 for dialog 7, and the negative button reports 1 for dialog
		// 8.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		system.createDailog("标题", "内容", "确定", "取消", 8);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A null title and null button labels are accepted.
		system.createDailog(null, "内容", null, null, 9);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The back key reports 1, the same as the negative button, and closes the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.engine().endsWith("ButtonClick 7 0\nSystemManager.ButtonClick 8 1\nSystemManager.ButtonClick 9 1\n"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openWebpageAndJumpToSettingUIStartTheirActivities()
	{
		system.openWebpage("http://127.0.0.1/news.html");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/news.html", web.getDataString());
		system.jumpToSettingUI();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void theSdPathIsNullWhenNotMounted()
	{
		assertEquals(Environment.getExternalStorageDirectory().toString(), system.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(system.getSDPath());
	}

	@Test
	public void shareOffersOnlyTheFilteredAppsOrTellsThatThereIsNone() throws Exception
	{
		// An empty myShare.png on the SD path stays in place for both shares.
		new File(system.getSDPath(), "myShare.png").createNewFile();
		shareApp("com.example.notes");
		system.doShare("来玩");
		shadowOf(Looper.getMainLooper()).idle();
		// An app outside the share filter is not offered, so with only that app registered a toast
		// says no share component was found.
		assertEquals("Can't find share component to share", ShadowToast.getTextOfLatestToast());

		shareApp("com.tencent.mm");
		shareApp("com.sina.weibo");
		system.doShare("来玩");
		shadowOf(Looper.getMainLooper()).idle();
		// Three apps are registered now. The chooser's own intent goes to the first filtered app
		// with the text, and the one other filtered app is the single initial intent, so the
		// unfiltered app is left out.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mm", first.getPackage());
		assertEquals("来玩", first.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
	}

	@Test
	public void assetsAreCopiedOnceAndAMissingAssetGivesNull() throws Exception
	{
		// The target directory is made first; the copy goes to the SD path plus "OnePiece/" plus
		// the asset path.
		new File(system.getSDPath(), "OnePiece/common/Xml").mkdirs();
		String copied = system.copyAssetsFile("common/Xml/Pet.xml");
		assertEquals(system.getSDPath() + "/OnePiece/common/Xml/Pet.xml", copied);
		try (InputStream asset = activity.getAssets().open("common/Xml/Pet.xml"))
		{
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(copied).toPath()));
		}
		// A second copy returns the same path, and an asset that does not exist gives null.
		assertEquals(copied, system.copyAssetsFile("common/Xml/Pet.xml"));
		assertNull(system.copyAssetsFile("nothing.xml"));
	}

	@Test
	public void commonInfoHandsTheEngineThePhoneFacts() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Sets two SIM slots, one IMSI, operator 46001, a GSM cell with LAC 1234 and CID 4321, and
		// active Wi-Fi.
		shadowOf(phone).setPhoneCount(2);
		shadowOf(phone).setDeviceId(0, "860000000000001");
		shadowOf(phone).setDeviceId(1, "860000000000002");
		shadowOf(phone).setSubscriberId("460010000000001");
		shadowOf(phone).setNetworkOperator("46001");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(1234, 4321);
		shadowOf(phone).setCellLocation(cell);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		system.getCommonInfo();
		// The list holds the package name, MCC 460, MNC 01, CID before LAC, system app false and
		// Wi-Fi true; the IMEIs and the IMSI follow as lists of their own.
		assertTrue(Host.engine().endsWith("SystemManager.getCommonInfoCallBack [com.melnelia.OnePiece, 15, robolectric, 1, 460, 01, "
				+ "4321, 1234, false, true] [860000000000001, 860000000000002] [460010000000001]\n"));
	}

	@Test
	public void theNetworkIsConnectedOnlyWithAnActiveNetwork()
	{
		// Robolectric starts with an active network, so the default state is connected.
		assertTrue(system.isNetworkConnected());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(system.isNetworkConnected());
	}

	@Test
	public void removePrefsFileClearsTheGamePrefs()
	{
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("SnailPiazzaLevel", 2).commit();
		system.removePrefsFile();
		assertTrue(activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getAll().isEmpty());
	}

	private void shareApp(String packageName)
	{
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);
	}
}
