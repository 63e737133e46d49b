package elratro.com.br.palavrapoder;

import android.view.View;

import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends Host {

    @Test
    public void abreNaTelaInicial() {
        MainActivity activity = abre();
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        for (int id : new int[]{R.id.image_prin, R.id.radio, R.id.tv, R.id.face, R.id.insta, R.id.tube, R.id.link, R.id.share, R.id.icon_drawer}) {
            IconicsImageView view = (IconicsImageView) activity.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertNotNull(view.getIcon());
        }
    }
}
