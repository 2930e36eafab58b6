/*
 * Checks what a launch does. The tests look at the first engine call, the keep-screen-on flag, a
 * Cocos2d-x GL view that asks EGL for 5-6-5 colour with no alpha, 16-bit depth and 8-bit stencil,
 * and the static instance and context. They also check that the three pay SDKs start about one
 * second in and that a page above 1 is jumped to about two seconds in.
 */
package com.melnelia.OnePiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Before
	public void setUp() throws Exception
	{
		// Drops the singletons a previous test created, so each launch starts from scratch.
		Host.freshProcess();
	}

	@Test
	public void launchShowsTheGlViewKeepsTheScreenOnAndInitialisesThePaySdksAfterOneSecond() throws Exception
	{
		OnePiece activity = Host.launch(null).get();

		assertTrue(Host.engine().startsWith("OnePiece.InitAssetManager android.content.res.AssetManager"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		assertEquals("5 6 5 0 16 8", chooserSizes(view));
		assertSame(activity, OnePiece.getInstance());
		assertSame(activity, OnePiece.getContext());

		// Half a second in, nothing is logged under UnicomUtils yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(ShadowLog.getLogsForTag("UnicomUtils").isEmpty());
		// After 0.6 seconds more, 1.1 seconds in all, the one-second delay has passed and all
		// three SDKs have logged their init.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("initSDK mode=1", ShadowLog.getLogsForTag("UnicomUtils").get(0).msg);
		assertEquals("init appId=YOUR_IAP_APP_ID", ShadowLog.getLogsForTag("Purchase").get(0).msg);
		assertEquals("init com.melnelia.OnePiece", ShadowLog.getLogsForTag("EgamePay").get(0).msg);
	}

	@Test
	public void aPageAboveOneIsJumpedToAfterTwoSecondsAndPageOneIsNot() throws Exception
	{
		Host.launch(5);
		// At 1.5 seconds the jump has not happened; at 2.1 seconds it has.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(Host.engine().contains("JumpToPage"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(Host.engine().contains("OnePiece.JumpToPage 5\n"));

		// Clears the log so the first launch's JumpToPage cannot match the check on page 1.
		ShadowLog.clear();
		Host.launch(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(Host.engine().contains("JumpToPage"));
	}

	/** The red, green, blue, alpha, depth and stencil sizes that the view asks EGL for. */
	private static String chooserSizes(GLSurfaceView view) throws Exception
	{
		// GLSurfaceView keeps its config chooser in a private field, so it is read by reflection;
		// each size then comes from one of the chooser's own fields.
		Object chooser = field(view, GLSurfaceView.class, "mEGLConfigChooser");
		StringBuilder sizes = new StringBuilder();
		for (String name : new String[] { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" })
		{
			// Separates the values with one space and puts none before the first, giving for
			// example "5 6 5 0 16 8".
			sizes.append(sizes.length() == 0 ? "" : " ").append(field(chooser, chooser.getClass(), name));
		}
		return sizes.toString();
	}

	private static Object field(Object target, Class<?> owner, String name) throws Exception
	{
		// getDeclaredField looks only in owner itself and not in its superclasses, so owner must
		// be the class that declares the field.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
