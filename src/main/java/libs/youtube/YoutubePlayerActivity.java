/*
 * Plays one YouTube video. The video id arrives as an Intent extra keyed "v=", and the inflated
 * layout supplies the player fragment. Once that fragment initializes with the developer key, the
 * listener cues the video.
 */
package libs.youtube;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

//implementation of the youtube player
//notice that this class extend FragmentActivity and not Activity
public class YoutubePlayerActivity extends FragmentActivity {

	String videoID;
	FragmentManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// The id is read only on a first launch, and the listener cues it later.
			videoID = this.getIntent().getStringExtra("v="); //get the video id
		} else {
			// A recreated activity is asked to finish instead of rereading the id.
			finish();
		}
		// Inflating the layout creates the fragment that the lookup below finds by id.
		setContentView(R.layout.youtube_fragments);

		manager = getSupportFragmentManager();

		YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);

		// The outcome arrives through this listener, and a failure leaves the player empty.
		youTubePlayerFragment.initialize(DeveloperKey.DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
			}

			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
				// cue the video only on a fresh start
				if(!wasRestored)
					youTubePlayer.cueVideo(videoID);
			}
		});
	}

}
