/*
 * Checks the three pay SDK wrappers from a launched game. An order reports 0 to the engine unless
 * the SDK was told to pay the next order, and a paid order reports its id. The tests also check
 * the codes and aliases sent to each SDK and what an unknown id falls back to.
 */
package com.melnelia.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.melnelia.OnePiece.Host;
import com.melnelia.OnePiece.OnePiece;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Field;
import java.time.Duration;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest
{
	private OnePiece activity;

	@Before
	public void launch() throws Exception
	{
		Host.freshProcess();
		activity = Host.launch(null).get();
		// 1.1 seconds lets the start-up SDK init run, and clearing the log then keeps its entries
		// out of each test's checks.
		idle();
		ShadowLog.clear();
	}

	@Test
	public void iapOrdersAreUnpaidUnlessPaidAndItsInitEndsInInitFinish() throws Exception
	{
		IapPay.getInstance(activity).pay(2);
		// Only the order placed after payNextOrder is paid, so the callbacks are 0 and then 2.
		Purchase.payNextOrder();
		IapPay.getInstance(activity).pay(2);
		assertEquals("IapPay.payCallback 0\nIapPay.payCallback 2\n", Host.engine());
		// Item 2 is ordered under the code IapPay_Code_004.
		assertTrue(ShadowLog.getLogsForTag("Purchase").get(0).msg.endsWith(IapPay.IapPay_Code_004));

		// Setting the instance to null gives a fresh object for IapPayInit to run on. mHandler is
		// private, so it is read by reflection.
		IapPay.instance = null;
		IapPay iap = IapPay.getInstance(activity);
		iap.IapPayInit();
		Field field = IapPay.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(iap);
		// After one main-looper task INIT_FINISH is queued, and idling lets it be handled.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(handler.hasMessages(IapPay.IAPHandler.INIT_FINISH));
		idle();
		assertFalse(handler.hasMessages(IapPay.IAPHandler.INIT_FINISH));
	}

	@Test
	public void telcomOrdersSendTheAliasAndDescriptionAndAreUnpaidUnlessPaid()
	{
		TelcomPay.getInstance(activity).pay(3);
		idle();
		EgamePay.payNextOrder();
		TelcomPay.getInstance(activity).pay(3);
		idle();
		assertEquals("TelcomPay.payCallback 0\nTelcomPay.payCallback 3\n", Host.engine());
		String sent = ShadowLog.getLogsForTag("EgamePay").get(0).msg;
		assertTrue(sent.contains("toolsAlias=5030601") && sent.contains("toolsDesc=150贝里"));
	}

	@Test
	public void unicomOrdersAreUnpaidUnlessPaid()
	{
		UniPay.getInstance(activity).pay(2);
		idle();
		Utils.payNextOrder();
		UniPay.getInstance(activity).pay(2);
		idle();
		// Unicom callbacks carry the id asked for, then a result code and message: 3 when unpaid
		// and 9 when paid.
		assertEquals("UniPay.payCallback 0 3 未支付\nUniPay.payCallback 2 9 支付成功\n", Host.engine());
		assertEquals("pay payCode=002", ShadowLog.getLogsForTag("UnicomUtils").get(0).msg);
	}

	@Test
	public void paidIdsMapBackAndUnknownIdsFallBackToTheFirstCode()
	{
		for (int id : new int[] { 1, 2, 3, 9 })
		{
			Purchase.payNextOrder();
			IapPay.getInstance(activity).pay(id);
			EgamePay.payNextOrder();
			TelcomPay.getInstance(activity).pay(id);
			Utils.payNextOrder();
			UniPay.getInstance(activity).pay(id);
			idle();
		}
		String engine = Host.engine();
		for (String paid : new String[] { "1", "2", "3" })
		{
			assertTrue(engine.contains("IapPay.payCallback " + paid + "\nTelcomPay.payCallback " + paid
					+ "\nUniPay.payCallback " + paid + " 9"));
		}
		// An unknown id is ordered as the first item: IAP and Egame report that item, Unicom the id asked for.
		assertTrue(engine.contains("IapPay.payCallback 1\nTelcomPay.payCallback 1\nUniPay.payCallback 9 9"));
		// The fourth Unicom order is the one for id 9, and it is sent with the first item's code
		// 001.
		assertTrue(ShadowLog.getLogsForTag("UnicomUtils").get(3).msg.endsWith("001"));
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}
}
