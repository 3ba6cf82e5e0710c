// Stand-in for the YouTube Android Player API (a video service and renderer, not served here):
// initialize reports success with a player that plays nothing and shows the cued video id.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
	private String mVideoId;
	private TextView mView;

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void cueVideo(String videoId) {
				mVideoId = videoId;
				if (mView != null) {
					mView.setText(videoId);
				}
			}
		}, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = new TextView(getActivity());
		mView.setText(mVideoId);
		return mView;
	}
}
