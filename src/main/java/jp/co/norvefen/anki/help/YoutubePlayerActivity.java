/*
 * Shows a YouTube video full-screen by taking the "VIDEO_ID" string from the launching intent and
 * handing it to a YoutubeFragment through its arguments bundle. onCreate first fixes the
 * orientation, then adds the fragment only on a fresh start.
 */
package jp.co.norvefen.anki.help;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;

public class YoutubePlayerActivity extends FragmentActivity{
    String videoId;
    FragmentManager manager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra("VIDEO_ID");

        setContentView(R.layout.main_activity);

        // 背景を削除する
        FrameLayout layout = (FrameLayout)findViewById(R.id.main);
        layout.setBackgroundResource(0);

        // orientationのレイアウト切り替えがあるので、すぐに切り替えて
        // onCreate しなおしてもらうようにする
        if (getRequestedOrientation() != MyApplication.getDirect(this)) {
            setRequestedOrientation(MyApplication.getDirect(this));
        }

        // On a re-creation, such as the one the orientation change above triggers, the fragment
        // manager restores the existing fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction tx = getFragmentManager().beginTransaction();

            YoutubeFragment youtubefragment = new YoutubeFragment();
            Bundle args = new Bundle();
            args.putString("VIDEO_ID", videoId);
            youtubefragment.setArguments(args);

            tx.add(R.id.fragment, youtubefragment, "youtubefragment");
            tx.commit();
        }
    }
}
