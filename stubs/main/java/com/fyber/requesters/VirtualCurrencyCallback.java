// Stand-in for the Fyber SDK: what a currency request tells its owner, on the main thread.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {
	void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse);

	void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse);
}
