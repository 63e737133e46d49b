/*
 * Plays the first result of a live-video search in an embedded YouTube player, and stops any audio
 * playback when the screen is created. onCreate starts SearchVideo with the shared progressDialog
 * and this fragment as callback. onCreateView builds the fixed schedule text. listVideos receives
 * the search result and either adds a player fragment for the first video or shows the icon in
 * place of the player. The wait ends, and the dialog is dismissed, when the player starts loading,
 * when the player fails to initialize, or when the result is empty. The player is published
 * through the static MainActivity.player, and its fullscreen changes write Video.full.
 */
package elratro.com.br.palavrapoder.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import elratro.com.br.palavrapoder.AudioActivity;
import elratro.com.br.palavrapoder.MainActivity;
import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.entidades.VideoCanal;
import elratro.com.br.palavrapoder.services.StreamService;
import elratro.com.br.palavrapoder.task.SearchVideo;
import elratro.com.br.palavrapoder.task.SearchVideoInterfacce;

public class VideoAoVivo extends Fragment implements SearchVideoInterfacce {
    private YouTubePlayerSupportFragment supportFragment;
    private FragmentTransaction transaction;
    private ProgressDialog progressDialog;
    private TextView textView;
    private FrameLayout frameLayout;
    private IconicsImageView iconicsImageView;
    private String id;

    /**
     * Developer key handed to the YouTube player's initialize call.
     */
    private String API_YOUTUBE = "YOUR_YOUTUBE_API_KEY";

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Every transition, entering and exiting alike, slides toward the left over 300 ms;
        // transit and nextAnim are ignored.
        return MoveAnimation.create(MoveAnimation.LEFT,
                enter, 300);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the search so SearchVideo and the later player callbacks share one
        // dialog; a context is available because the fragment is attached by onCreate.
        progressDialog = new ProgressDialog(getContext());
        // Starts the search with the arguments "" and "live"; its result is delivered to
        // listVideos through the SearchVideoInterfacce callback.
        new SearchVideo(getContext(),this,progressDialog).execute("","live");
        //Pára o audio ao vivo e o serviço de streaming do audio se estiver rodando
        if (AudioActivity.mp != null){
            // Stops the player only while it is still playing; a stopped player is left as it is.
            if (AudioActivity.mp.isPlaying()) {
                AudioActivity.mp.stop();
            }
        }

        // The service is looked up by its full class name as a string, so moving or renaming
        // StreamService needs this string changed too.
        if (Audio.isServiceRunning(getActivity(),"elratro.com.br.palavrapoder.services.StreamService")){
            getActivity().stopService(new Intent(getActivity(), StreamService.class));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_video_vivo, container, false);
        // These three views are kept in fields because listVideos and the fullscreen listener
        // change their visibility later.
        iconicsImageView = (IconicsImageView)view.findViewById(R.id.img_tv);
        frameLayout = (FrameLayout) view.findViewById(R.id.video_prin);
        textView = (TextView)view.findViewById(R.id.text_tv);
        // Html.fromHtml turns the h1 and the br-separated lines into styled text, so the schedule
        // shows as a large title above three lines.
        textView.setText(Html.fromHtml("<h1>Transmissões Ao Vivo</h1>"+
        "    <p>Quarta às 20hs - Áudio e Vídeo<br>"+
        "    Domingo às 19hs - Áudio<br>"+
        "    Segunda às 15hs - Web Rádio</p>"));
        return view;

    }

    @Override
    public void listVideos(List<VideoCanal> videos) {
        // A search that returns after this fragment was removed (the screen turned or replaced)
        // has nothing left to show.
        if (!isAdded())
            return;
        if (videos != null && !videos.isEmpty()) {
            // Only the first entry is played: with results [a, b, c], the player cues a's id and b
            // and c are ignored.
            id = videos.get(0).getId();
            // A new player fragment is made for each result, and the transaction below replaces
            // any earlier one.
            supportFragment = YouTubePlayerSupportFragment.newInstance();
            supportFragment.initialize(API_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                    // Slides the player's view in from the left over 700 ms each time
                    // initialization succeeds, whether or not the player was restored.
                    YoYo.with(Techniques.SlideInLeft)
                            .duration(700)
                            .playOn(supportFragment.getView());
                    // Listeners and the cued video are set only on a fresh player, not on one
                    // restored from saved state.
                    if (!wasRestored) {

                        // Stored in a static field so code outside this fragment can reach the
                        // same player.
                        MainActivity.player = youTubePlayer;
                        MainActivity.player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean fullscreen) {
                                // Entering fullscreen sets Video.full to 0. Leaving it sets 1 and
                                // hides the icon and the schedule text, and nothing here shows
                                // them again.
                                if (fullscreen){
                                    Video.full =0;
                                }else{
                                    Video.full = 1;
                                    iconicsImageView.setVisibility(View.INVISIBLE);
                                    textView.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        // cueVideo loads the video's thumbnail and metadata without starting
                        // playback.
                        youTubePlayer.cueVideo(id);
                        // Asks for fullscreen right after cueing, which reaches the fullscreen
                        // listener above with true.
                        MainActivity.player.setFullscreen(true);
                        MainActivity.player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                            @Override
                            public void onLoading() {
                                Log.e("ERRo", "onLoading: " );
                                // The wait ends as soon as the player starts loading, so the
                                // dialog is dismissed here and not in onLoaded or onVideoStarted;
                                // the other callbacks only log.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onLoaded(String s) {
                                Log.e("ERRo", "onLoaded: " );
                            }

                            @Override
                            public void onAdStarted() {
                                Log.e("ERRo", "onAdStarted: " );
                            }

                            @Override
                            public void onVideoStarted() {
                                Log.e("ERRo", "onVideoStarted: " );
                            }

                            @Override
                            public void onVideoEnded() {
                                Log.e("ERRo", "onVideoEnded: " );
                            }

                            @Override
                            public void onError(YouTubePlayer.ErrorReason errorReason) {
                                Log.e("ERRo", "onError: " );
                            }
                        });
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    // The failure reason's text is shown to the user and logged, then the dialog
                    // is dismissed so it does not stay on screen with no player.
                    String errorMessage = youTubeInitializationResult.toString();
                    Toast.makeText(getActivity(),
                            errorMessage,
                            Toast.LENGTH_LONG).show();
                    Log.d("errorMessage:", errorMessage);
                    progressDialog.dismiss();
                }
            });
            // Uses the child fragment manager so the player lives inside this fragment. replace
            // swaps out any earlier player in video_prin. The search can return after the screen
            // has stopped and saved its state; the player is then added all the same.
            transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.video_prin,supportFragment).commitAllowingStateLoss();
        }else{
            // With a null or empty result, the icon takes the player's place; GONE also frees the
            // frame's layout space, which INVISIBLE would not.
            iconicsImageView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            progressDialog.dismiss();
            Log.e("NULO", "listVideos: " );
        }
    }
}
