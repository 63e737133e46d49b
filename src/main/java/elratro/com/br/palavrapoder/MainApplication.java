/*
 * Runs once per process, before any activity. It configures Fresco to decode bitmaps as RGB_565
 * with downsampling, which uses two bytes per pixel instead of four and drops alpha. It then
 * replaces the MONOSPACE default typeface with a bundled font and registers two icon fonts with
 * Iconics, so views can name glyphs.
 */
package elratro.com.br.palavrapoder;

import android.app.Application;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.GenericFont;

import elratro.com.br.palavrapoder.iconfont.CustomFont;
import elratro.com.br.palavrapoder.iconfont.FontsOverride;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(this, config);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/Ubuntu-B.ttf");
        GenericFont font = new GenericFont("GenericFont", "SampleGenericFont", "fez", "fonts/icomoon.ttf");
        // Maps five names to glyphs of icomoon.ttf under the "fez" prefix; this must run before
        // any view looks them up.
        font.registerIcon("micro", (char) 0xe900);
        font.registerIcon("tele", (char) 0xe901);
        font.registerIcon("logo", (char) 0xe902);
        font.registerIcon("radio", (char) 0xe903);
        font.registerIcon("radio_dois", (char) 0xe904);
        Iconics.registerFont(font);
        Iconics.registerFont (new CustomFont());
    }

}
