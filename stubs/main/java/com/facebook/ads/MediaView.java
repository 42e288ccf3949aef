// Stand-in for the Facebook Audience Network SDK's media view: a solid grey area once an ad is set.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
		setBackgroundColor(0xFF7F8C8D);
	}
}
