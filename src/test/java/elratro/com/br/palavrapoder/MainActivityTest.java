/*
 * Drives MainActivity through Robolectric: the start screen and the fonts set up at launch, the
 * side drawer, and the screens opened by its items and by the radio and TV buttons. It also covers
 * the intents of the social and share buttons and the phone-call handling that pauses and resumes
 * a sermon or the radio. Host supplies launching, drawer taps and espera, which runs pending
 * background tasks so that screens receive their data. Outcomes are read through shadows: started
 * activities and services, the drawer's state and the shared static players.
 */
package elratro.com.br.palavrapoder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import elratro.com.br.palavrapoder.fragments.Audio;
import elratro.com.br.palavrapoder.fragments.Contato;
import elratro.com.br.palavrapoder.fragments.Ministracao;
import elratro.com.br.palavrapoder.fragments.Video;
import elratro.com.br.palavrapoder.fragments.VideoAoVivo;
import elratro.com.br.palavrapoder.iconfont.CustomFont;
import elratro.com.br.palavrapoder.services.StreamService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Host {

    @Test
    public void abreNaTelaInicial() {
        MainActivity activity = abre();
        // The content container stays hidden until a screen is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        for (int id : new int[]{R.id.image_prin, R.id.radio, R.id.tv, R.id.face, R.id.insta, R.id.tube, R.id.link, R.id.share, R.id.icon_drawer}) {
            IconicsImageView view = (IconicsImageView) activity.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertNotNull(view.getIcon());
        }
        // MainApplication's fonts: the "fez" icons and the monospace face from the assets.
        assertTrue(Iconics.findFont(activity, "fez") instanceof CustomFont);
        assertEquals('\ue904', Iconics.findFont(activity, "fez").getIcon("fez_radio_dois").getCharacter());
        // MONOSPACE has been replaced by the Ubuntu bold font file from the assets.
        assertEquals("fonts/Ubuntu-B.ttf", ((ShadowLegacyTypeface) Shadow.extract(Typeface.MONOSPACE)).getFontDescription().getFamilyName());
    }

    @Test
    public void gavetaAbreFechaEAbreCadaItem() {
        MainActivity activity = abre();
        IconicsImageView icone = (IconicsImageView) activity.findViewById(R.id.icon_drawer);
        // The DrawerLayout is looked up as the first child of container_drawer.
        DrawerLayout gaveta = (DrawerLayout) ((ViewGroup) activity.findViewById(R.id.container_drawer)).getChildAt(0);
        icone.performClick();
        assenta(gaveta);
        assertTrue(gaveta.isDrawerOpen(GravityCompat.START));
        // The icon's color shows the drawer's state: the primary color while open, white while
        // closed.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), icone.getIcon().getColor());
        icone.performClick();
        assenta(gaveta);
        assertFalse(gaveta.isDrawerOpen(GravityCompat.START));
        assertEquals(Color.WHITE, icone.getIcon().getColor());

        // Drawer positions 0, 1 and 2 open these three screens in order.
        Class<?>[] telas = {Ministracao.class, Video.class, Contato.class};
        for (int i = 0; i < telas.length; i++) {
            gaveta(activity, i);
            mostra(activity, telas[i]);
        }
    }

    @Test
    public void radioETvEsuasLegendasAbremSuasTelas() {
        MainActivity activity = abre();
        int[] botoes = {R.id.radio, R.id.tex_radio, R.id.tv, R.id.tex_tv};
        // Each button and its caption open the same screen, and opening a screen hides the start
        // image.
        Class<?>[] telas = {Audio.class, Audio.class, VideoAoVivo.class, VideoAoVivo.class};
        for (int i = 0; i < botoes.length; i++) {
            activity.findViewById(botoes[i]).performClick();
            mostra(activity, telas[i]);
            assertTrue(activity.findViewById(R.id.image_prin).getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void botoesSociaisECompartilhar() {
        MainActivity activity = abre();
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // face button's choice depends on which intents aceita registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String pagina = "https://www.facebook.com/comunidadeexemplo";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(pagina));
        aceita(web);
        activity.findViewById(R.id.face).performClick();
        assertEquals(web.getData(), proxima(activity).getData());
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + pagina));
        // Once the Facebook app link resolves, the button opens it instead of the web page.
        aceita(app);
        activity.findViewById(R.id.face).performClick();
        assertEquals(app.getData(), proxima(activity).getData());
        // Checking is turned off again, so the following buttons start their intents whether or
        // not anything resolves them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.insta).performClick();
        assertEquals("https://www.instagram.com/comunidadeexemplo", proxima(activity).getDataString());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once the Instagram package is installed, the button targets that app with its profile
        // link.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        activity.findViewById(R.id.insta).performClick();
        Intent perfil = proxima(activity);
        assertEquals("http://instagram.com/_u/comunidadeexemplo", perfil.getDataString());
        assertEquals("com.instagram.android", perfil.getPackage());

        activity.findViewById(R.id.tube).performClick();
        assertEquals("https://www.youtube.com/user/canalexemplo", proxima(activity).getDataString());
        activity.findViewById(R.id.link).performClick();
        assertEquals("http://comunidade.example", proxima(activity).getDataString());
        activity.findViewById(R.id.share).performClick();
        Intent escolha = proxima(activity);
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The share button wraps the real intent in a chooser; the inner intent carries the
        // subject and the text.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Comunidade Exemplo", envio.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("http://comunidade.example"));
    }

    @Test
    public void ligacaoPausaERetomaOSermaoEARadio() throws Exception {
        MainActivity activity = abre();
        TelephonyManager telefone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // tocaSermao starts AudioActivity's shared player; a ringing call must pause it, and the
        // idle state must resume it.
        tocaSermao();
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Idling the main looper runs the work queued for the state change before the check.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(AudioActivity.mp.isPlaying());
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(AudioActivity.mp.isPlaying());

        // A player paused since that call is not resumed by the next one.
        AudioActivity.mp.pause();
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(AudioActivity.mp.isPlaying());

        // The sermon paused by a call and stopped during it.
        tocaSermao();
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(activity.getMainLooper()).idle();
        // The player is released and cleared during the call; the idle state must then leave mp
        // null and not fail.
        AudioActivity.mp.release();
        AudioActivity.mp = null;
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(AudioActivity.mp);

        // With StreamService listed as running, a call stops the radio service and the end of the
        // call starts it again.
        radioRodando(activity);
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(activity.getMainLooper()).idle();
        // getNextStoppedService and getNextStartedService return the intents the activity passed
        // to stopService and startService.
        assertEquals(StreamService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(StreamService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void telaFechadaNaoPausaOAudio() throws Exception {
        ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
        TelephonyManager telefone = (TelephonyManager) tela.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The activity is destroyed before the call, and the sermon must keep playing, so call
        // handling ends with the activity.
        tela.destroy();
        tocaSermao();
        shadowOf(telefone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tela.get().getMainLooper()).idle();
        assertTrue(AudioActivity.mp.isPlaying());
    }

    private static void assenta(DrawerLayout gaveta) {
        // Advancing the looper's clock by a second lets the drawer's open or close animation run
        // out; computeScroll lets the drawer settle at its final position, and the last idle runs
        // what that posts.
        shadowOf(gaveta.getContext().getMainLooper()).idleFor(Duration.ofSeconds(1));
        gaveta.computeScroll();
        shadowOf(gaveta.getContext().getMainLooper()).idle();
    }

    /**
     * The container shows that screen once its data has arrived.
     */
    private static void mostra(MainActivity activity, Class<?> tela) {
        // Runs the screen's background loading and its callbacks before the checks.
        espera();
        assertTrue(tela.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
    }

    private static void aceita(Intent intent) {
        // An activity entry registered for this exact intent, so the package manager resolves it
        // while activity checking is on.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "app";
        info.activityInfo.name = "app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent proxima(MainActivity activity) {
        // Removes and returns the oldest started-activity intent not yet read, or null when there
        // is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
