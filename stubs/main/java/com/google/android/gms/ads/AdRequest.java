// Stand-in for Google's mobile ads SDK (AdMob): an ad request; the stand-in has no mediation network to hand extras to.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static final class Builder {
		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
