// Stand-in for the YouTube Android Player API's initialization result; see YouTubePlayer.java.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
