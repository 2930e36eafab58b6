/*
 * Gathers phone and OS facts for one process and keeps two push timestamps. getInstance builds the
 * single object from the first context it is given and keeps that context's application context
 * and TelephonyManager. Each getter asks Android again on every call and turns a null answer into
 * an empty string. The IMEI, IMSI and cell getters also turn a missing permission into an empty
 * list or string. The two push times are longs in a private preferences file, read or committed on
 * each get or set.
 */
package platform.system.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Params:手机/OS信息<br/>
 * One instance per process. Phone and OS facts are read from Android's own services; a value
 * Android does not give is an empty string. The push times are kept in SharedPreferences.
 */
public class Params
{
	private static final String PREFS_NAME = "PushParams";
	private static final String KEY_LAST_PUSH_SNAIL_HUNGRY_TIME = "LastPushSnailHungryTime";
	private static final String KEY_LAST_GET_PUSH_DATA_TIME = "LastGetPushDataTime";
	/**
	 * Set by the first getInstance call and returned for every later context, whatever context
	 * that call passes.
	 */
	private static Params instance = null;
	private Context mContext;
	private TelephonyManager mTelephonyManager;

	private Params(Context context)
	{
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// an activity alive.
		this.mContext = context.getApplicationContext();
		this.mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot build two instances.
	 */
	public static synchronized Params getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new Params(context);
		}
		return instance;
	}

	private SharedPreferences getPrefs()
	{
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public long getLastPushSnailHungryTime()
	{
		return getPrefs().getLong(KEY_LAST_PUSH_SNAIL_HUNGRY_TIME, 0);
	}

	public void setLastPushSnailHungryTime(long time)
	{
		// commit blocks until the value is written, so a get right after returns the new time;
		// until the first set, the get returns 0.
		getPrefs().edit().putLong(KEY_LAST_PUSH_SNAIL_HUNGRY_TIME, time).commit();
	}

	public long getLastGetPushDataTime()
	{
		return getPrefs().getLong(KEY_LAST_GET_PUSH_DATA_TIME, 0);
	}

	public void setLastGetPushDataTime(long time)
	{
		getPrefs().edit().putLong(KEY_LAST_GET_PUSH_DATA_TIME, time).commit();
	}

	public String getProjectID()
	{
		return mContext.getPackageName();
	}

	public String getOsVersionName()
	{
		return nonNull(Build.VERSION.RELEASE);
	}

	public String getUserAgent()
	{
		return nonNull(Build.MODEL);
	}

	public String getUserID()
	{
		return nonNull(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public int getAppVersion()
	{
		try
		{
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// 0 when the package manager cannot find this package.
			return 0;
		}
	}

	public boolean isSystemApp()
	{
		return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * With active true, whether the active network is Wi-Fi and available; else whether a Wi-Fi
	 * network is available at all.
	 */
	public boolean wifiIsActiveAvailable(boolean active)
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With active true the active network may be mobile, and then the result is false; with
		// active false the Wi-Fi network is asked for directly.
		NetworkInfo info = active ? cm.getActiveNetworkInfo() : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isAvailable();
	}

	/** One IMEI a SIM slot that has one. */
	public List<String> getImeiList()
	{
		List<String> imeis = new ArrayList<String>();
		try
		{
			// Slots run from 0 up to the phone count, so the list keeps slot order; a slot with an
			// empty or null ID is skipped.
			for (int slot = 0; slot < mTelephonyManager.getPhoneCount(); slot++)
			{
				addIfPresent(imeis, mTelephonyManager.getDeviceId(slot));
			}
		}
		catch (SecurityException e)
		{
			// READ_PHONE_STATE not granted: no IMEI.
		}
		return imeis;
	}

	public List<String> getImsiList()
	{
		List<String> imsis = new ArrayList<String>();
		try
		{
			// Only one subscriber ID is read, so this list has at most one entry.
			addIfPresent(imsis, mTelephonyManager.getSubscriberId());
		}
		catch (SecurityException e)
		{
			// READ_PHONE_STATE not granted: no IMSI.
		}
		return imsis;
	}

	/** The SMS centre number is not given by Android. */
	public String getSmsc()
	{
		return "";
	}

	public String getMcc()
	{
		String operator = nonNull(mTelephonyManager.getNetworkOperator());
		// The operator string is a 3-digit MCC followed by the MNC: "46001" gives "460" here and
		// "01" in getMnc. A string shorter than 5 characters, including "" from null, gives "".
		return operator.length() >= 5 ? operator.substring(0, 3) : "";
	}

	public String getMnc()
	{
		String operator = nonNull(mTelephonyManager.getNetworkOperator());
		// Takes everything after the first 3 characters, so a 3-digit MNC is kept whole.
		return operator.length() >= 5 ? operator.substring(3) : "";
	}

	public String getLac()
	{
		GsmCellLocation location = getGsmCellLocation();
		// A negative LAC is reported as "", so only a known value is given; for example, LAC 1234
		// gives "1234".
		return location == null || location.getLac() < 0 ? "" : String.valueOf(location.getLac());
	}

	public String getCid()
	{
		GsmCellLocation location = getGsmCellLocation();
		return location == null || location.getCid() < 0 ? "" : String.valueOf(location.getCid());
	}

	private GsmCellLocation getGsmCellLocation()
	{
		try
		{
			CellLocation location = mTelephonyManager.getCellLocation();
			// A non-GSM location, or no location, gives null, so the LAC and CID are both "".
			return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
		}
		catch (SecurityException e)
		{
			return null;
		}
	}

	private static void addIfPresent(List<String> list, String value)
	{
		// TextUtils.isEmpty is true for both null and "", so neither is added to the list.
		if (!TextUtils.isEmpty(value))
		{
			list.add(value);
		}
	}

	private static String nonNull(String value)
	{
		return value == null ? "" : value;
	}
}
