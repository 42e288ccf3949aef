// Stand-in for the Facebook Audience Network SDK's native ad: a placeholder ad's texts and a solid
// icon; clicks on the registered views, and the first showing of the ad's view, reach its listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
	private final Context context;
	private final String placementId;
	private AdListener listener;

	public NativeAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		AdServer.load(context, this, listener);
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * These texts are fixed here, where the real SDK returns those of the ad it loaded.
	 */
	public String getAdTitle() {
		return "Placeholder ad";
	}

	public String getAdSocialContext() {
		return "Sponsored";
	}

	public String getAdBody() {
		return "Ad placement " + placementId;
	}

	public String getAdCallToAction() {
		return "Install";
	}

	public Image getAdIcon() {
		return new Image(0xFFE67E22);
	}

	/**
	 * This paints a solid colour at once, where the real SDK downloads the image and then shows
	 * it.
	 */
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		imageView.setImageDrawable(new ColorDrawable(image.color));
	}

	public void registerViewForInteraction(View view, List<View> clickableViews) {
		for (View clickable : clickableViews) {
			clickable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdClicked(NativeAd.this);
				}
			});
		}
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				listener.onLoggingImpression(NativeAd.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public static class Image {
		final int color;

		Image(int color) {
			this.color = color;
		}
	}
}
