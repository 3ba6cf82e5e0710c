// Stand-in for the YouTube Android Player API (a video service and renderer, not served here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS
}
