/*
 * Drives the sermon screens under Robolectric. abreSermao walks from the main activity's drawer to
 * the sermon list and returns the Intent that a row tap starts. Each test then builds
 * AudioActivity from that Intent or from a hand-made notification Intent. Before a player is
 * needed, media info is registered with ShadowMediaPlayer for the value getTitulo returns, or an
 * IOException is registered for it. The assertions read AudioActivity's static fields directly, so
 * state carries from one screen to the next: a reopened screen must find what the notification
 * left running, and stop must clear it.
 */
package elratro.com.br.palavrapoder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import elratro.com.br.palavrapoder.entidades.VideoCanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MinistracaoTest extends Host {

    /**
     * From the drawer's first item: the sermons with audio, the last one first; a tap opens it.
     */
    private static Intent abreSermao() {
        // The list must already be loaded here, since the latest dialog is expected to be closed
        // just below.
        MainActivity activity = abre();
        gaveta(activity, 0);
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.recycler);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView.Adapter adapter = lista.getAdapter();
        // Each row is created and bound through the adapter directly, so every position is checked
        // whatever is on screen. Position i shows sermon 4 - i: position 0 holds Ministração 4 and
        // position 3 holds Ministração 1.
        assertEquals(4, adapter.getItemCount());
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder linha = adapter.createViewHolder(lista, 0);
            adapter.bindViewHolder(linha, i);
            TextView titulo = (TextView) linha.itemView.findViewById(R.id.audio_text);
            assertEquals("Ministração " + (4 - i), titulo.getText().toString());
        }
        // Position 1 holds Ministração 3, the title that listaAbreOSermao expects on the opened
        // screen.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity consumes the recorded start, so the Intent is read only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listaAbreOSermao() {
        // setup runs create through resume, so the title view is filled when it is read.
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, abreSermao()).setup().get();
        assertEquals("Ministração 3", ((TextView) audio.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void playPausaRetomaEPara() {
        Intent intent = abreSermao();
        VideoCanal sermao = intent.getParcelableExtra("ministracao");
        // This is registered before the activity is built and is keyed by the same value the
        // screen hands the player. 60000 is the length in milliseconds and 0 the preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sermao.getTitulo()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        IconicsImageView play = (IconicsImageView) audio.findViewById(R.id.play);
        // The first click shows a spinner and disables the button while the player prepares. Only
        // after espera does it play, show pause and re-enable.
        play.performClick();
        assertEquals(FontAwesome.Icon.faw_spinner, play.getIcon().getIcon());
        assertFalse(play.isEnabled());
        espera();
        assertTrue(AudioActivity.mp.isPlaying());
        assertEquals(FontAwesome.Icon.faw_pause, play.getIcon().getIcon());
        assertTrue(play.isEnabled());

        // A second click pauses at once. A third click resumes, and it needs espera again before
        // the player reports playing.
        play.performClick();
        assertFalse(AudioActivity.mp.isPlaying());
        assertEquals(FontAwesome.Icon.faw_play, play.getIcon().getIcon());
        play.performClick();
        espera();
        assertTrue(AudioActivity.mp.isPlaying());

        // The notification reopens the screen with the "notification" extra and keeps the player.
        NotificationManager notificacoes = (NotificationManager) audio.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notificacao = shadowOf(notificacoes).getNotification(AudioActivity.mId);
        // getSavedIntents returns the whole stack the PendingIntent carries: MainActivity at its
        // root, and the reopening Intent last.
        Intent[] pilha = shadowOf(notificacao.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), pilha[0].getComponent().getClassName());
        Intent volta = pilha[pilha.length - 1];
        assertEquals(sermao.getTitulo(), ((VideoCanal) volta.getParcelableExtra("notification")).getTitulo());
        MediaPlayer tocando = AudioActivity.mp;
        // A second AudioActivity built from that Intent must keep the same AudioActivity.mp object
        // playing, and its button starts out as pause.
        AudioActivity reaberta = Robolectric.buildActivity(AudioActivity.class, volta).setup().get();
        assertSame(tocando, AudioActivity.mp);
        assertTrue(AudioActivity.mp.isPlaying());
        assertEquals(FontAwesome.Icon.faw_pause, ((IconicsImageView) reaberta.findViewById(R.id.play)).getIcon().getIcon());

        // Stop is pressed on the first screen, which owns the play view checked below. It must
        // clear AudioActivity.mp, cancel the notification and set the button back to play.
        audio.findViewById(R.id.stop).performClick();
        assertNull(AudioActivity.mp);
        assertNull(shadowOf(notificacoes).getNotification(AudioActivity.mId));
        assertEquals(FontAwesome.Icon.faw_play, play.getIcon().getIcon());
    }

    @Test
    public void paradaEFalhasDevolvemOPlay() {
        // Only the extra is taken from the list tap. The screen is then built from a fresh Intent,
        // so it starts with no player and shows play.
        VideoCanal sermao = abreSermao().getParcelableExtra("ministracao");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sermao.getTitulo()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // From the notification with no player left (the process was ended): the button plays.
        Intent volta = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("notification", sermao);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, volta).setup().get();
        IconicsImageView play = (IconicsImageView) audio.findViewById(R.id.play);
        assertEquals(FontAwesome.Icon.faw_play, play.getIcon().getIcon());
        // Stop while the sermon prepares.
        play.performClick();
        // The button stays disabled until preparation ends, so stop must re-enable it without
        // waiting.
        assertFalse(play.isEnabled());
        audio.findViewById(R.id.stop).performClick();
        assertTrue(play.isEnabled());
        // The player reports an error while it prepares.
        play.performClick();
        // No espera runs first, so the error arrives before preparation completes.
        shadowOf(AudioActivity.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertNull(AudioActivity.mp);
        assertTrue(play.isEnabled());
        assertEquals(FontAwesome.Icon.faw_play, play.getIcon().getIcon());
        // The sermon can't be reached.
        ShadowMediaPlayer.addException(DataSource.toDataSource(sermao.getTitulo()), new IOException("sem rede"));
        play.performClick();
        assertNull(AudioActivity.mp);
        assertTrue(play.isEnabled());
        assertEquals(FontAwesome.Icon.faw_play, play.getIcon().getIcon());
    }

    @Test
    public void volumeEVoltar() {
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, abreSermao()).setup().get();
        ((SeekBar) audio.findViewById(R.id.volume)).setProgress(3);
        // The SeekBar's progress goes straight to the music stream's volume: 3 set, 3 read back
        // from AudioManager.
        assertEquals(3, ((AudioManager) audio.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // clickMenuItem returns true only when the home item is handled. The declared parent of
        // AudioActivity is MainActivity.
        assertTrue(shadowOf(audio).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(audio).getComponent().getClassName());
        audio.onBackPressed();
        assertTrue(audio.isFinishing());
    }
}
