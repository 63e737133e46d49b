// Stand-in for the YouTube Android Player API's support fragment, which hosts the YouTube app's
// player: a plain view and a player that keeps what it was asked to play. See YouTubePlayer.java.
package com.google.android.youtube.player;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener initializedListener;
    public final Player player = new Player();

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initializedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    // Reports success once the fragment's view exists, as the real player does after it binds to
    // the YouTube app; where that app isn't installed, SERVICE_MISSING.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (initializedListener != null) {
            try {
                getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
                initializedListener.onInitializationSuccess(this, player, savedInstanceState != null);
            } catch (PackageManager.NameNotFoundException e) {
                initializedListener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            }
        }
    }

    public class Player implements YouTubePlayer {
        public String video;
        public boolean playing;
        public boolean fullscreen;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;

        @Override
        public void cueVideo(String videoId) {
            show(videoId, false);
        }

        @Override
        public void loadVideo(String videoId) {
            show(videoId, true);
        }

        private void show(final String videoId, boolean play) {
            video = videoId;
            playing = play;
            ((TextView) getView()).setText((play ? "▶ " : "⏸ ") + videoId);
            // The real player loads on its own thread and reports back later.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoading();
                        stateListener.onLoaded(videoId);
                    }
                }
            });
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
