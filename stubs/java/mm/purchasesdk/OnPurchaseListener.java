package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the IAP billing SDK's listener: the answers that Purchase gives.
 */
public interface OnPurchaseListener
{
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);

	void onQueryFinish(int code, HashMap arg1);

	void onUnsubscribeFinish(int code);
}
