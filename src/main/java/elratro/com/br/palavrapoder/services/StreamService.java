/*
 * Plays an internet radio stream from a started Android service, and keeps a status notification
 * and the shared "isPlaying" preference in step with playback. onCreate posts a "buffering"
 * notification and calls play, which prepares a MediaPlayer asynchronously. onStart then sets the
 * preference and swaps the notification to "now playing". When preparation finishes, onPrepared
 * starts the audio and turns the Audio fragment's static play button into an enabled pause button,
 * and onInfo does the same when buffering ends. onDestroy releases the player, clears the
 * preference and removes the notification.
 */
package elratro.com.br.palavrapoder.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import elratro.com.br.palavrapoder.AudioActivity;
import elratro.com.br.palavrapoder.MainActivity;
import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.fragments.Audio;

public class StreamService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "StreamService";
    private MediaPlayer mp;
    private boolean isPlaying;
    private Notification n;
    private NotificationManager notificationManager;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String URL;
    /**
     * Every notify and cancel here uses this one id, so each new notification replaces the one
     * before instead of stacking.
     */
    public static final int notifId = 5315;


    /**
     * Returning null means no client can bind, so the service runs only when started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void onCreate() {
        super.onCreate(); // if you override onCreate(), make sure to call super().
        Log.d(TAG, "onCreate");

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Context context = getApplicationContext();
        String appName = context.getResources().getString(R.string.app_name);
        String message = context.getResources().getString(R.string.buffering);
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity, and auto-cancel removes the notification on
        // that tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        n = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher).setTicker("RADIO")
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(appName).setContentText(message).build();

        notificationManager.notify(notifId, n);

        // Setup starts here, so the stream is already preparing before onStart runs for the first
        // start request.
        play();
    }

    /**
     * Runs after onCreate for each start request; a repeated start only rewrites the flag and the
     * notification, because play is called from onCreate alone.
     */
    public void onStart(Intent intent, int startid) {
        Log.d(TAG, "onStart");

        // commit writes synchronously, so the flag is stored before the notification changes.
        editor.putBoolean("isPlaying", true);
        editor.commit();

        Context context = getApplicationContext();
        String appName = context.getResources().getString(R.string.app_name);
        String message = context.getResources().getString(R.string.now_playing);

        Intent openActivity = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivity, 0);
        // Posting under notifId replaces the buffering notification with "now playing" even though
        // the stream may still be preparing.
        n = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher).setTicker("RADIO")
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(appName).setContentText(message).build();

        notificationManager.notify(notifId, n);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Releasing frees the player's resources, and setting the field to null keeps the released
        // instance from being used again.
        mp.stop();
        mp.release();
        mp = null;

        editor.putBoolean("isPlaying", false);
        editor.commit();

        notificationManager.cancel(notifId);
    }

    /**
     * Cancels the notification posted under AudioActivity.mId, then points a new or reset player
     * at the stream and starts asynchronous preparation; the outcome arrives in onPrepared or
     * onError.
     */
    private void play() {
        notificationManager.cancel(AudioActivity.mId);
        Uri myUri = Uri.parse("http://stream.radio.example:8168/;stream.nsv&type=aac"); // initialize Uri here
        try {
            if (mp == null)
                mp = new MediaPlayer();
            else {
                // reset returns a used player to the Idle state, which setDataSource requires.
                mp.stop();
                mp.reset();
            }
            mp.setDataSource(this, myUri); // Go to Initialized state

            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnInfoListener(this);
            mp.setOnErrorListener(this);

            // prepareAsync returns at once, so the main thread isn't blocked while the stream
            // connects.
            mp.prepareAsync();
            Log.d(TAG, "LoadClip Done");
        } catch (Throwable t) {
            Log.d(TAG, t.toString());
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log.e("BUffer", "PlayerService onBufferingUpdate : ");

        Log.d("BUffer", "PlayerService onBufferingUpdate : " + percent + "%");
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.e("onCompletion", "PlayerService onCompletion : ");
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
            // An unlisted code shows twice: what 7 with extra 0 gives "Media Player Error:  Non
            // standard (7) (7) 0".
            default:
                sb.append(" Non standard (");
                sb.append(what);
                sb.append(")");
        }
        sb.append(" (" + what + ") ");
        sb.append(extra);

        Log.e(TAG, sb.toString());

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        YoYo.with(Techniques.FadeOut)
                .duration(300)
                .playOn(Audio.play);
        Audio.play.setIcon(new IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_pause)
                .colorRes(android.R.color.white));
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .playOn(Audio.play);
        Audio.play.setAnimation(null);
        Audio.play.setEnabled(true);
    }


    /**
     * Reacts only to MEDIA_INFO_BUFFERING_END, restoring the same pause button as onPrepared after
     * a stall; other codes are only logged. Returning false reports the info as not handled.
     */
    public boolean onInfo(MediaPlayer arg0, int what, int extra) {
        Log.e(TAG, "onInfo: " + what);

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                YoYo.with(Techniques.FadeOut)
                        .duration(300)
                        .playOn(Audio.play);
                Audio.play.setIcon(new IconicsDrawable(this)
                        .icon(FontAwesome.Icon.faw_pause)
                        .colorRes(android.R.color.white));
                YoYo.with(Techniques.FadeIn)
                        .duration(300)
                        .playOn(Audio.play);
                Audio.play.setAnimation(null);
                Audio.play.setEnabled(true);
                break;

        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
