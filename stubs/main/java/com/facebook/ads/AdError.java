// Stand-in for the Facebook Audience Network SDK: why an ad did not load.
package com.facebook.ads;

public class AdError {
	public static final AdError NETWORK_ERROR = new AdError("Network Error");

	private final String errorMessage;

	AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
