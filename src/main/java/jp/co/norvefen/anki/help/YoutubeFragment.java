/*
 * Once the fragment is created, starts the YouTube player and, when the player is ready, cues the
 * video whose id came in the fragment's arguments under VIDEO_ID. A failed initialization is
 * ignored. A player restored from saved state keeps the video it already had.
 */
package jp.co.norvefen.anki.help;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * Plays the video named by the VIDEO_ID argument.
 */
public class YoutubeFragment extends YouTubePlayerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(DeveloperKey.DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // cue the video only on a fresh start
                if (!wasRestored) {
                    // cueVideo loads the video without playing it. The fragment needs an arguments
                    // bundle holding VIDEO_ID before it is created.
                    player.cueVideo(getArguments().getString("VIDEO_ID"));
                }
            }
        });
    }
}
