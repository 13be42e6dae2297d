// Stand-in for Vungle's EventListener (an ad service, not served here): the five callbacks that
// the project overrides.
package com.vungle.publisher;

public interface EventListener {

	void onAdEnd(boolean wasCallToActionClicked);

	void onAdStart();

	void onAdUnavailable(String reason);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
