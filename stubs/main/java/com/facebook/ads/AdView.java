// Stand-in for the Facebook Audience Network SDK's banner: a plain coloured bar.
// A click on it, and its first showing, reach its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		setBackgroundColor(0xFF3B5998);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (adSize.height * context.getResources().getDisplayMetrics().density)));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		AdServer.load(getContext(), this, listener);
	}

	public void destroy() {
		listener = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onLoggingImpression(this);
		}
	}
}
