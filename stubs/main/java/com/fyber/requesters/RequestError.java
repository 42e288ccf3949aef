// Stand-in for the Fyber SDK: why an ad request failed.
package com.fyber.requesters;

public enum RequestError {
	SDK_NOT_STARTED("The SDK was not started"),
	CONNECTION_ERROR("No internet connection");

	private final String description;

	RequestError(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
