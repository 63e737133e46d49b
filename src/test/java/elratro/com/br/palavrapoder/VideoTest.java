/*
 * Drives the video side of the main activity. The drawer's second item lists the channel's search
 * results page by page, a row tap loads a video, and the R.id.tv tap searches for the live
 * broadcast and cues it fullscreen. The player the activity keeps in MainActivity.player is a
 * YouTubePlayerSupportFragment.Player, whose public fields record the last video, whether it was
 * loaded or cued, and fullscreen. Answers come from Servidores, whose channel data a test may edit
 * before abre. Back first leaves fullscreen, moving Video.full from 0 to 1, and only the next back
 * finishes the activity.
 */
package elratro.com.br.palavrapoder;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import elratro.com.br.palavrapoder.fragments.Video;
import elratro.com.br.palavrapoder.services.StreamService;
import stubs.Servidores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends Host {

    @Test
    public void listaPaginasDoCanal() {
        MainActivity activity = abre();
        gaveta(activity, 1);
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.recycler);
        // The first page: 20 results, newest first, less the channel item without a videoId.
        assertEquals(19, lista.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        confere(lista, 0, "Culto ao vivo", "01/09/2026");
        confere(lista, 1, "Culto 24 - Perdão", "19/08/2026");
        // Position 18 is the last row of the first page; espera lets the next page arrive.
        lista.scrollToPosition(18);
        espera();
        assertEquals(25, lista.getAdapter().getItemCount());
        confere(lista, 19, "Culto 06 - Louvor", "19/02/2026");
        confere(lista, 24, "Culto 01 - Esperança", "01/01/2026");
        lista.scrollToPosition(24);
        espera();
        assertEquals(25, lista.getAdapter().getItemCount());
    }

    @Test
    public void tocaOVideoETelaCheiaSaiComVoltar() {
        MainActivity activity = abre();
        gaveta(activity, 1);
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.recycler);
        // Row 1 is the second newest video. A tap loads it, so the player records vid24 as
        // playing.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        espera();
        YouTubePlayerSupportFragment.Player player = (YouTubePlayerSupportFragment.Player) MainActivity.player;
        assertEquals("vid24", player.video);
        assertTrue(player.playing);
        // setFullscreen calls the activity's fullscreen listener, yet Video.full stays 0 until
        // back leaves fullscreen.
        player.setFullscreen(true);
        assertEquals(0, Video.full);
        activity.onBackPressed();
        assertFalse(player.fullscreen);
        assertEquals(1, Video.full);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aoVivoEncontradoParaOAudioECueEmTelaCheia() throws Exception {
        MainActivity activity = abre();
        // A sermon and the radio are running first. Finding the live video must pause the one and
        // stop the other.
        tocaSermao();
        radioRodando(activity);

        activity.findViewById(R.id.tv).performClick();
        espera();
        assertFalse(AudioActivity.mp.isPlaying());
        assertEquals(StreamService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // The live item vid25 is cued rather than loaded, and it is set fullscreen.
        YouTubePlayerSupportFragment.Player player = (YouTubePlayerSupportFragment.Player) MainActivity.player;
        assertEquals("vid25", player.video);
        assertFalse(player.playing);
        assertTrue(player.fullscreen);
        assertEquals(0, Video.full);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        assertEquals(1, Video.full);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_tv).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aoVivoNaoEncontradoMostraATv() throws Exception {
        // Marks every channel item as not live before abre, so a search for live events finds
        // nothing. The edit lasts until Servidores.start reads the channel file again.
        JSONArray items = Servidores.canal.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            items.getJSONObject(i).getJSONObject("snippet").put("liveBroadcastContent", "none");
        }
        MainActivity activity = abre();
        activity.findViewById(R.id.tex_tv).performClick();
        espera();
        // With no live video, the image stays shown, the player view is gone and no player is set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_prin).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, MainActivity.player);
    }

    @Test
    public void aoVivoSemOAppDoYoutubeFechaODialogo() {
        // Without the YouTube app's package, the fragment's initialization reports
        // SERVICE_MISSING, which the activity shows as a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.youtube");
        MainActivity activity = abre();
        activity.findViewById(R.id.tv).performClick();
        espera();
        assertEquals("SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aoVivoQueChegaDepoisDeDeixarATela() {
        // The activity is built directly so that the controller can pause, stop and recreate it.
        ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen is left for the home screen while the search runs, and comes back.
        tela.get().findViewById(R.id.tv).performClick();
        // Idling the main looper runs the click's posted work, so the search is under way before
        // the screen stops.
        shadowOf(Looper.getMainLooper()).idle();
        tela.pause().stop();
        espera();
        tela.start().resume();
        espera();
        assertEquals("vid25", ((YouTubePlayerSupportFragment.Player) MainActivity.player).video);
        // The screen is turned while the search runs: the new one cues the video.
        MainActivity.player = null;
        tela.get().findViewById(R.id.tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tela.recreate();
        espera();
        assertEquals("vid25", ((YouTubePlayerSupportFragment.Player) MainActivity.player).video);
    }

    private static void confere(RecyclerView lista, int posicao, String titulo, String data) {
        // Binds a fresh row at the given position through the adapter, then checks its title and
        // date views.
        RecyclerView.ViewHolder linha = lista.getAdapter().createViewHolder(lista, 0);
        lista.getAdapter().bindViewHolder(linha, posicao);
        assertEquals(titulo, ((TextView) linha.itemView.findViewById(R.id.titulo)).getText().toString());
        assertEquals(data, ((TextView) linha.itemView.findViewById(R.id.data)).getText().toString());
    }
}
