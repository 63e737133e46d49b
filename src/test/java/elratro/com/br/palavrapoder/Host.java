package elratro.com.br.palavrapoder;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import elratro.com.br.palavrapoder.fragments.Video;
import elratro.com.br.palavrapoder.services.StreamService;
import stubs.Servidores;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start: Robolectric with the stand-ins running, and
 * the app launched as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    private static PausedExecutorService tarefas;

    @BeforeClass
    public static void antesDoApp() {
        // Robolectric leaves ApplicationInfo.nativeLibraryDir null, where SoLoader.init (run by
        // Fresco.initialize in MainApplication) looks.
        SoLoader.setInTestMode();
    }

    @Before
    public void estado() throws Exception {
        tarefas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
        Servidores.start();
        // The YouTube app, which the player binds to.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        AudioActivity.mp = null;
        MainActivity.player = null;
        Video.full = 1;
    }

    /**
     * The manifest's launcher activity, started with its launch intent.
     */
    static MainActivity abre() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * A sermon playing in AudioActivity's shared player.
     */
    static void tocaSermao() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://ministry.example/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioActivity.mp = new MediaPlayer();
        AudioActivity.mp.setDataSource("http://ministry.example/a.mp3");
        AudioActivity.mp.prepare();
        AudioActivity.mp.start();
    }

    /**
     * StreamService among the services that the ActivityManager lists as running.
     */
    static void radioRodando(Context context) {
        ActivityManager.RunningServiceInfo radio = new ActivityManager.RunningServiceInfo();
        radio.service = new ComponentName(context, StreamService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(radio));
    }

    /**
     * Taps that item of the side drawer.
     */
    static void gaveta(MainActivity activity, int item) {
        RecyclerView itens = (RecyclerView) activity.findViewById(R.id.material_drawer_recycler_view);
        itens.findViewHolderForAdapterPosition(item).itemView.performClick();
        espera();
    }

    /**
     * Runs the app's background tasks and the main looper until neither has work left.
     */
    static void espera() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tarefas.runAll() > 0);
    }
}
