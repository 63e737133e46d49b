/*
 * Plays one audio item, a VideoCanal passed in the launching intent, through a static MediaPlayer,
 * and shows the item's image and title with volume, play/pause and stop controls. Opened from the
 * list with the "ministracao" extra, it releases any earlier player and starts fresh. Opened from
 * its own notification with the "notification" extra, it reattaches to the player that is already
 * running. Play creates the player and prepares it asynchronously, and onPrepared then starts it
 * and restores the controls. The stop button, a prepare exception and onError all run the stop
 * listener, which releases the player, cancels the notification and resets both buttons.
 */
package elratro.com.br.palavrapoder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.HashSet;
import java.util.Set;

import elratro.com.br.palavrapoder.entidades.VideoCanal;
import elratro.com.br.palavrapoder.services.StreamService;

public class AudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * Static, so the player belongs to the class rather than to one screen; audio keeps going
     * after this activity is left, and a later instance opened from the notification reaches the
     * same player. Null means no player exists, and play() and stop() both branch on that.
     */
    public static MediaPlayer mp;
    private final Handler handler = new Handler();
    private IconicsImageView play;
    private IconicsImageView stop;
    private int mediaFileLengthInMilliseconds;
    private Notification n;
    private SimpleDraweeView draweeView;
    private PendingIntent pIntent;
    /**
     * True while the play button means pause, that is while audio plays or a new player is
     * preparing; the play listener picks between starting and pausing on this flag alone.
     */
    private boolean verifica;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private AudioManager audioManager;
    private boolean isStarted = true;
    private String currentFile = "";
    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged seeks
     * for user drags but not for setProgress calls.
     */
    private boolean isMoveingSeekBar = false;
    private SeekBar seekBar = null;
    private String notifTitle, notifMessage;
    private TextView tex_titulo, tex_inicio, tex_fim;
    private String TAG = "ERRO";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Notification id for this screen's playback notification: posted when a new player starts and
     * cancelled by the stop button.
     */
    public static final int mId = 1989;
    private VideoCanal videoCanal;
    private static final int UPDATE_FREQUENCY = 500;
    private static final int STEP_VALUE = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        draweeView = (SimpleDraweeView) findViewById(R.id.img_audio);
        play = (IconicsImageView) findViewById(R.id.play);
        stop = (IconicsImageView) findViewById(R.id.stop);
        stop.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_stop).colorRes(android.R.color.white));
        tex_titulo = (TextView) findViewById(R.id.textView);
        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Both entry paths rely on the intent carrying a VideoCanal under one of the two keys;
        // videoCanal is dereferenced without a null check right after.
        if (getIntent().getParcelableExtra("ministracao") != null) {
            Log.e("NORMAL", "onCreate: ");
            videoCanal = getIntent().getParcelableExtra("ministracao");
            verifica = false;
            // A new item replaces whatever was playing, so the old player is stopped, released and
            // nulled, and the first tap on play builds a new one.
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }

        } else {
            // Entry from the notification tap, which carries "notification"; the player is left
            // untouched and the button shows pause while it plays.
            videoCanal = getIntent().getParcelableExtra("notification");
            // The button shows pause only when the shared player is really playing; a paused or
            // absent player leaves verifica false so the next tap resumes or starts.
            verifica = mp != null && mp.isPlaying();
            if (verifica)
                play.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_pause).colorRes(android.R.color.white));

        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_audio);
        toolbar.setTitle("Ministrações de Áudio");
        toolbar.setNavigationIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_arrow_left).colorRes(android.R.color.white).sizeDp(24));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The item's data field doubles as the title, and the literal text "null" marks an item
        // without one, which falls back to a generic notification title.
        if (!videoCanal.getData().equals("null")) {
            tex_titulo.setText(videoCanal.getData());
            notifTitle = videoCanal.getData();
        } else {
            notifTitle = "Ministração de Áudio";
        }
        notifMessage = "Ministrações de Áudio - Palavra e poder";
        mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notifTitle)
                        .setContentText(notifMessage);
        // Tapping the notification reopens this activity with the same item under "notification",
        // which routes onCreate into the reattach branch instead of restarting playback.
        Intent resultIntent = new Intent(this, AudioActivity.class);
        resultIntent.putExtra("notification", videoCanal);

// This ensures that navigating backward from the Activity leads out of
// your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(AudioActivity.class);
// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT with request code 0 reuses an existing pending intent and replaces
        // its extras, so the notification always points at the item opened last.
        PendingIntent resultPendingIntent1 =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent1);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// mId allows you to update the notification later on.


//Controles de volume
        SeekBar volume = (SeekBar) findViewById(R.id.volume);
        audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The slider works directly in the music stream's volume steps, from zero to the device
        // maximum, so progress can be handed to setStreamVolume without scaling.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The initial progress is set before the listener is attached, so opening the screen does
        // not write the volume back.
        volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not playing: start or resume. Playing: pause, keeping the player so the next tap
                // resumes at the same position.
                if (!verifica) {
                    // Clears the radio's notification before this screen posts its own under mId.
                    mNotificationManager.cancel(StreamService.notifId);
                    verifica = true;
                    // A new player has to prepare asynchronously. A spinner is shown and the
                    // button is disabled until onPrepared (or a stop or failure) re-enables it, so
                    // repeated taps cannot start a second prepare.
                    if (mp == null) {
                        // The notification is posted only when a new player is created; resuming a
                        // paused player leaves the current notification as it is.
                        mNotificationManager.notify(mId, mBuilder.build());
                        Log.e(TAG, "onClick:PLAY ");
                        YoYo.with(Techniques.FadeOut).duration(300).playOn(play);
                        play.setIcon(new IconicsDrawable(AudioActivity.this).icon(FontAwesome.Icon.faw_spinner).colorRes(android.R.color.white));
                        YoYo.with(Techniques.FadeIn).duration(300).playOn(play);
                        play.startAnimation(rotateAnimation);
                        play.setEnabled(false);
                    } else {


                        YoYo.with(Techniques.FadeOut).duration(300).playOn(play);
                        play.setIcon(new IconicsDrawable(AudioActivity.this).icon(FontAwesome.Icon.faw_pause).colorRes(android.R.color.white));
                        YoYo.with(Techniques.FadeIn).duration(300).playOn(play);
                    }
                    // The item's getTitulo value is passed as the media URI; with an existing
                    // player, play() just resumes it.
                    play(videoCanal.getTitulo());

                } else {
                    Log.e(TAG, "onClick:PAUSE ");
                    // Pausing keeps mp alive, and verifica going false sends the next tap through
                    // play(), where the non-null player is simply restarted.
                    mp.pause();
                    YoYo.with(Techniques.FadeOut).duration(300).playOn(play);
                    play.setIcon(new IconicsDrawable(AudioActivity.this).icon(FontAwesome.Icon.faw_play).colorRes(android.R.color.white));
                    YoYo.with(Techniques.FadeIn).duration(300).playOn(play);
                    play.setAnimation(null);
                    verifica = false;
                }


            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releases and nulls the player first, so the next play tap takes the new-player
                // path with spinner and prepareAsync.
                stop();
                mNotificationManager.cancel(mId);
                YoYo.with(Techniques.FadeOut).duration(100).playOn(stop);
                stop.setIcon(new IconicsDrawable(AudioActivity.this).icon(FontAwesome.Icon.faw_stop).colorRes(android.R.color.white));
                play.setIcon(new IconicsDrawable(AudioActivity.this).icon(FontAwesome.Icon.faw_play).colorRes(android.R.color.white));
                YoYo.with(Techniques.FadeIn).duration(100).playOn(stop);
                play.setAnimation(null);
                // Re-enables play in case stop ran during a prepare, when the button was still
                // disabled behind the spinner.
                play.setEnabled(true);
                verifica = false;

            }
        });
        // A progress bar in the accent color is drawn over the image view while the picture loads.
        final ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        progressBarDrawable.setColor(ContextCompat.getColor(draweeView.getContext(), R.color.colorAccent));
        draweeView.getHierarchy().setProgressBarImage(progressBarDrawable);
        final BaseControllerListener baseControllerListener = new BaseControllerListener<Object>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                Log.e(TAG, "onSubmit:");
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                Log.e(TAG, "onFinalImageSet:");
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                Log.e(TAG, "onIntermediateImageSet: ");
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
                Log.e(TAG, "onIntermediateImageFailed: ");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                Log.e(TAG, "onFailure: ");
                onSubmit(id, throwable);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                Log.e(TAG, "onRelease: ");
            }


        };
        Uri uri = Uri.parse(videoCanal.getLinkImage());
        Log.e("onBindViewHolder: ", String.valueOf(uri));
        // The image is decoded at 200 by 200 and drawn progressively, so a partial picture appears
        // before the download finishes.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(200, 200))
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setImageRequest(request);
        controller.setControllerListener(baseControllerListener);
        // Handing over the view's current controller lets the new one reuse it instead of building
        // its view state again.
        controller.setOldController(draweeView.getController());
        AbstractDraweeController build = controller.build();

        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(draweeView.getContext())
                .setRequestListeners(listeners)
                .build();
        Fresco.initialize(draweeView.getContext(), config);

        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        draweeView.setController(build);
    }

    /**
     * Does nothing when there is no player, so repeated stops or a stop before any play are
     * harmless.
     */
    private static void stop() {

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * A paused player resumes. A new one gets its listeners before prepareAsync, so onPrepared
     * fires on this activity and starts playback; if any of these calls throws, the exception is
     * logged and the screen stops as the stop button does.
     */
    private void play(String uri) {

        Uri myUri = Uri.parse(uri);
        try {

            if (mp == null) {
                mp = new MediaPlayer();
                Log.e(TAG, "onCreate: MPNULL ");
            } else {

                // An existing player is only resumed; data source and listeners were set when it
                // was created, and returning here skips setting them twice.
                mp.start();

                Log.e(TAG, "onCreate: MPNOTNULL ");
                return;
            }

            mp.setDataSource(this, myUri);
            // The stream type is set before prepareAsync, so playback follows the music volume
            // that the slider controls.
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnInfoListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            // Returns at once; preparation ends in onPrepared on success or onError on failure.
            mp.prepareAsync();

            Log.d("ERRO", "LoadClip Done");
        } catch (Throwable t) {
            Log.d("ERRO", t.toString());
            // Running the stop button's listener resets the player, the notification and both
            // buttons in one place.
            stop.callOnClick();
        }

    }

    private void primarySeekBarProgressUpdater() {

        // Position as a percentage of the length: 30,000 ms played of 120,000 ms gives 0.25 times
        // 100, so progress 25.
        seekBar.setProgress((int) (((float) mp.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"

        // The method posts itself again one second later while audio plays, and stops posting once
        // playback pauses or ends.
        if (mp.isPlaying()) {
            Runnable updater = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(updater, 1000);
        }
        setProgressText();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e(TAG, "onPrepared: ");
        YoYo.with(Techniques.FadeOut).duration(300).playOn(play);
        play.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_pause).colorRes(android.R.color.white));
        YoYo.with(Techniques.FadeIn).duration(300).playOn(play);
        // Removes the spinner rotation and re-enables the button that was disabled when
        // preparation began.
        play.setAnimation(null);
        play.setEnabled(true);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e(TAG, "onBufferingUpdate: buffer");

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onInfo: ");
        // False reports the info event as not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.e("erro", String.valueOf(what));
        Log.e("erro", String.valueOf(extra));
        StringBuilder sb = new StringBuilder();
        sb.append("Media Player Error: ");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                sb.append("Not Valid for Progressive Playback");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sb.append("Server Died");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("Unknown");
                break;
            default:
                sb.append(" Non standard (");
                sb.append(what);
                sb.append(")");
        }
        // The code is appended again after its description; for what 100 (server died) and extra 0
        // the log reads "Media Player Error: Server Died (100) 0".
        sb.append(" (" + what + ") ");
        Log.e("ERRO", sb.append(extra).toString());
        // The player can't go on after an error: the screen stops as the stop button does.
        stop.callOnClick();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only logs; the button, the verifica flag and the notification are left as they were at
        // the end of playback.
        Log.e(TAG, "onCompletion: ");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isMoveingSeekBar) {
            // Here progress is passed as milliseconds, which matches the progress that
            // setProgressText writes.
            mp.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isMoveingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isMoveingSeekBar = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mp.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            // Integer division comes first: a 245,000 ms file gives 2,450 per percent, and
            // progress 37 seeks to 90,650 ms.
            int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
            Log.e(String.valueOf(playPositionInMillisecconds), "onTouch: ");
            mp.seekTo(playPositionInMillisecconds);
        }

        // False leaves the touch to the seek bar, so dragging and its change callbacks still
        // happen.
        return false;

    }

    protected void setProgressText() {
        final int maxDuration = mp.getDuration();
        int currentPods = mp.getCurrentPosition();
        seekBar.setProgress(currentPods);

        // Milliseconds split into hours, minutes and seconds: 3,725,000 ms gives 1 h, 2 min and 5
        // s.
        int durH = maxDuration / 3600000;
        int durM = (maxDuration % 3600000) / 60000;
        int durS = (maxDuration % 60000) / 1000;

        int h = currentPods / 3600000;
        int m = (currentPods % 3600000) / 60000;
        int s = (currentPods % 60000) / 1000;

        Log.e(String.valueOf(s), "setProgressText:SEC");
        Log.e(String.valueOf(h), "setProgressText:HOUR");
        Log.e(String.valueOf(m), "setProgressText:MIN");
        Log.e(String.valueOf(durH), "setProgressText:DURH");
        Log.e(String.valueOf(durM), "setProgressText:DURM");
        Log.e(String.valueOf(durS), "setProgressText:DURSEC");
        // Hours are shown only when the total reaches an hour, as 01:02:05/01:10:00; shorter files
        // print as mm:ss/mm:ss.
        if (durH > 0) {
            System.out.println(" 1 = " + String.format("%02d:%02d:%02d/%02d:%02d:%02d", h, m, s, durH, durM, durS));

        } else {
            System.out.println(" 1 = " + String.format("%02d:%02d/%02d:%02d", m, s, durM, durS));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() finishes the activity, so the slide animation
        // replaces the default one for this exit.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


}
