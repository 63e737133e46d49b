/*
 * Runs the app's main activity once under JUnit and prints the visible view tree of its drawer
 * container, one line per view. main turns JUnit's result into exit code 0 or 1, so a build step
 * can tell whether the start succeeded.
 */
package elratro.com.br.palavrapoder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;

/**
 * The start, not a test: launches the app under Robolectric with the stand-ins running, and prints
 * what its first screen shows. mvn test-compile exec:exec@start
 */
public class Start extends Host {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = abre();
        System.out.println("\n" + activity.getTitle() + ": " + activity.getClass().getName());
        mostra(activity.findViewById(R.id.container_drawer), "  ");
    }

    /**
     * Views that are not VISIBLE are skipped together with their whole subtree. Each level indents
     * two more spaces, so a titled view inside the container prints as, for example, four spaces,
     * then TextView #titulo and its quoted text.
     */
    private static void mostra(View view, String recuo) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String linha = recuo + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            linha += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            linha += " \"" + ((TextView) view).getText() + "\"";
        }
        // The icon is null-checked because its name is read through getIcon().
        if (view instanceof IconicsImageView && ((IconicsImageView) view).getIcon() != null) {
            linha += " [" + ((IconicsImageView) view).getIcon().getIcon().getName() + "]";
        }
        System.out.println(linha);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                mostra(((ViewGroup) view).getChildAt(i), recuo + "  ");
            }
        }
    }
}
