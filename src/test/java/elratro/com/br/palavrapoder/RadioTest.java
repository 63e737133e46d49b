/*
 * Drives the radio screen. A tap on R.id.radio shows the Audio fragment, whose static play button
 * the tests press. The radio runs as StreamService, which Robolectric only records as started, so
 * the test builds it by hand from that Intent and walks it through create, startCommand and
 * destroy. After each step the test checks the service notification's text, the "isPlaying"
 * preference and the button icon. The second test makes the connection check fail two ways and
 * expects NoIntenet instead of a service start.
 */
package elratro.com.br.palavrapoder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import elratro.com.br.palavrapoder.fragments.Audio;
import elratro.com.br.palavrapoder.services.StreamService;
import stubs.Servidores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RadioTest extends Host {

    @Test
    public void playTocaARadioEStopPara() throws Exception {
        // tocaSermao runs first, so the check below can see that starting the radio leaves
        // AudioActivity.mp not playing.
        tocaSermao();
        // Registers media info for the stream address, so a player given that source can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.radio.example:8168/;stream.nsv&type=aac"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity activity = abre();
        activity.findViewById(R.id.radio).performClick();
        espera();
        Audio.play.performClick();
        espera();
        // The service has only been requested at this point, so the button waits as a disabled
        // spinner.
        assertEquals(FontAwesome.Icon.faw_spinner, Audio.play.getIcon().getIcon());
        assertFalse(Audio.play.isEnabled());
        assertFalse(AudioActivity.mp.isPlaying());

        Intent inicio = shadowOf(activity).getNextStartedService();
        // create alone already posts the buffering notification. startCommand then turns it to now
        // playing and sets isPlaying in the default preferences.
        ServiceController<StreamService> radio = Robolectric.buildService(StreamService.class, inicio).create();
        NotificationManager notificacoes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.buffering), shadowOf(shadowOf(notificacoes).getNotification(StreamService.notifId)).getContentText());
        radio.startCommand(0, 1);
        assertEquals(activity.getString(R.string.now_playing), shadowOf(shadowOf(notificacoes).getNotification(StreamService.notifId)).getContentText());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("isPlaying", false));
        // Only after espera does the screen show pause and re-enable the button.
        espera();
        assertEquals(FontAwesome.Icon.faw_pause, Audio.play.getIcon().getIcon());
        assertTrue(Audio.play.isEnabled());
        // The screen reopens showing pause while the radio plays.
        activity.findViewById(R.id.radio).performClick();
        espera();
        assertEquals(FontAwesome.Icon.faw_pause, Audio.play.getIcon().getIcon());

        // Pressing play while the radio plays stops the service. Since the stop is only recorded,
        // destroy is called by hand to run the service's teardown.
        Audio.play.performClick();
        assertEquals(StreamService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        radio.destroy();
        // A default of true makes this fail unless the key is present and set to false.
        assertFalse(prefs.getBoolean("isPlaying", true));
        assertNull(shadowOf(notificacoes).getNotification(StreamService.notifId));
        assertEquals(FontAwesome.Icon.faw_play, Audio.play.getIcon().getIcon());
    }

    @Test
    public void semRedeAbreNoIntenet() {
        MainActivity activity = abre();
        activity.findViewById(R.id.radio).performClick();
        espera();
        // A network that takes the check's request and doesn't answer, then no network at all.
        Servidores.semResposta = true;
        // semResposta makes the check's server hold its 204 for three seconds. The app must then
        // give up and open NoIntenet rather than start the service.
        Audio.play.performClick();
        espera();
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(NoIntenet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Audio.play.performClick();
        espera();
        assertNull(shadowOf(activity).getNextStartedService());
        Intent tela = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoIntenet.class.getName(), tela.getComponent().getClassName());
        NoIntenet noIntenet = Robolectric.buildActivity(NoIntenet.class, tela).setup().get();
        // The no-connection text is the first child of NoIntenet's content view.
        assertEquals("Sem conexão com a internet", ((TextView) ((ViewGroup) noIntenet.findViewById(android.R.id.content)).getChildAt(0)).getText());
    }
}
