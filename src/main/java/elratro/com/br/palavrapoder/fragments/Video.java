/*
 * Shows the channel's videos, fetched a page at a time by SearchVideo and received in listVideos,
 * which builds the adapter on the first page and appends to it afterwards. The scroll listener
 * asks for the next page when the last row becomes visible, using the token kept by the last
 * entry, and paginaPedida stops the same token being requested twice. A tap creates a new YouTube
 * player fragment in R.id.player and shares the player and its fullscreen state with MainActivity
 * through static fields.
 */
package elratro.com.br.palavrapoder.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.List;

import elratro.com.br.palavrapoder.MainActivity;
import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.entidades.VideoCanal;
import elratro.com.br.palavrapoder.recyclers.CustomAdapter;
import elratro.com.br.palavrapoder.recyclers.RecyclerViewOnClickListenerHack;
import elratro.com.br.palavrapoder.task.SearchVideo;
import elratro.com.br.palavrapoder.task.SearchVideoInterfacce;

/**
 * The channel's videos, a page at a time: the next page is fetched when the list reaches its end.
 * A tap plays that video in an embedded YouTube player.
 */
public class Video extends Fragment implements SearchVideoInterfacce, RecyclerViewOnClickListenerHack {
    /**
     * 0 while the player is fullscreen, 1 otherwise; MainActivity.onBackPressed reads it.
     */
    public static int full = 1;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Null until the first page arrives; both listVideos and the scroll listener use it to tell
     * the first page from later ones.
     */
    private CustomAdapter adapter;
    private List<VideoCanal> videoCanals;
    private ProgressDialog progressDialog;
    /**
     * Token of the page last requested. onScrolled fires many times while the last row stays
     * visible, and without this check each call would start another fetch of the same page.
     * Example: once token "B" is requested, later scroll events still read "B" from the last entry
     * and do nothing, until page B's entries arrive carrying a new token.
     */
    private String paginaPedida;

    /**
     * Developer key passed to the YouTube player's initialize call.
     */
    private String API_YOUTUBE = "YOUR_YOUTUBE_API_KEY";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Every scroll event checks whether the last loaded entry is on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every video of a page carries that page's nextPageToken; null on the last page.
                if (adapter != null && layoutManager.findLastVisibleItemPosition() == videoCanals.size() - 1) {
                    String proxima = videoCanals.get(videoCanals.size() - 1).getNextPage();
                    if (proxima != null && !proxima.equals(paginaPedida)) {
                        paginaPedida = proxima;
                        new SearchVideo(getContext(), Video.this, progressDialog).execute(proxima, "");
                    }
                }
            }
        });
        // One dialog serves all fetches of this screen; listVideos dismisses it after each page.
        progressDialog = new ProgressDialog(getContext());
        // An empty token and an empty mode request the first page of the channel's videos.
        new SearchVideo(getContext(), this, progressDialog).execute("", "");
        return view;
    }

    @Override
    public void listVideos(List<VideoCanal> videos) {
        if (adapter == null) {
            videoCanals = videos;
            adapter = new CustomAdapter(getContext(), videoCanals);
            adapter.setRecyclerViewOnClickListenerHack(this);
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages are added one entry at a time at the current end of videoCanals.
            for (VideoCanal video : videos) {
                adapter.addListItem(video, videoCanals.size());
            }
        }
        progressDialog.dismiss();
    }

    @Override
    public void onClickListener(View view, int position) {
        final String id = videoCanals.get(position).getId();
        YouTubePlayerSupportFragment supportFragment = YouTubePlayerSupportFragment.newInstance();
        supportFragment.initialize(API_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player keeps its state, so the listener and loadVideo are set up only
                // for a fresh one.
                if (!wasRestored) {
                    // Published for MainActivity.onBackPressed, which leaves fullscreen through it.
                    MainActivity.player = youTubePlayer;
                    MainActivity.player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            full = fullscreen ? 0 : 1;
                        }
                    });
                    youTubePlayer.loadVideo(id);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                Toast.makeText(getActivity(), youTubeInitializationResult.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Replacing the container's fragment drops any player started by an earlier tap.
        getChildFragmentManager().beginTransaction().replace(R.id.player, supportFragment).commit();
    }
}
