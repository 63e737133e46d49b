package elratro.com.br.palavrapoder.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import elratro.com.br.palavrapoder.AudioActivity;
import elratro.com.br.palavrapoder.NoIntenet;
import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.services.StreamService;
import elratro.com.br.palavrapoder.task.DepoisVerifica;
import elratro.com.br.palavrapoder.task.VerificaConexao;

/**
 * Live radio screen. Its play button starts StreamService once VerificaConexao finds a working
 * connection, and stops it while the radio plays. StreamService sets the button's pause icon once
 * the stream is prepared, through the static play field.
 */
public class Audio extends Fragment implements DepoisVerifica {
    public static IconicsImageView play;
    private SharedPreferences prefs;
    private RotateAnimation rotateAnimation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        play = (IconicsImageView) view.findViewById(R.id.play);
        rotateAnimation = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // StreamService keeps "isPlaying" in the default shared preferences; the screen opens
        // showing pause while the radio plays.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (prefs.getBoolean("isPlaying", false)) {
            play.setIcon(new IconicsDrawable(getContext()).icon(FontAwesome.Icon.faw_pause).colorRes(android.R.color.white));
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("isPlaying", false)) {
                    getActivity().stopService(new Intent(getActivity(), StreamService.class));
                    YoYo.with(Techniques.FadeOut).duration(300).playOn(play);
                    play.setIcon(new IconicsDrawable(getContext()).icon(FontAwesome.Icon.faw_play).colorRes(android.R.color.white));
                    YoYo.with(Techniques.FadeIn).duration(300).playOn(play);
                } else {
                    new VerificaConexao(getContext(), Audio.this).execute();
                }
            }
        });
        return view;
    }

    @Override
    public void verifica(boolean status) {
        if (status) {
            // Stops a playing sermon, so that only the radio plays.
            if (AudioActivity.mp != null) {
                if (AudioActivity.mp.isPlaying()) {
                    AudioActivity.mp.stop();
                }
            }
            // Spinner and disabled button until StreamService's player is prepared.
            play.setIcon(new IconicsDrawable(getContext()).icon(FontAwesome.Icon.faw_spinner).colorRes(android.R.color.white));
            play.startAnimation(rotateAnimation);
            play.setEnabled(false);
            getActivity().startService(new Intent(getActivity(), StreamService.class));
        } else {
            startActivity(new Intent(getActivity(), NoIntenet.class));
        }
    }

    /**
     * Tells whether a service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
