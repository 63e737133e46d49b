package elratro.com.br.palavrapoder;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import elratro.com.br.palavrapoder.fragments.Video;
import stubs.Servidores;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start: Robolectric with the stand-ins running, and
 * the app launched as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    @BeforeClass
    public static void antesDoApp() {
        // Robolectric leaves ApplicationInfo.nativeLibraryDir null, where SoLoader.init (run by
        // Fresco.initialize in MainApplication) looks.
        SoLoader.setInTestMode();
    }

    @Before
    public void estado() throws Exception {
        Servidores.start();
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
     * Runs the main looper until the condition holds: the app's tasks work on other threads.
     */
    static void aguarda(Callable<Boolean> condicao) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condicao.call());
    }
}
