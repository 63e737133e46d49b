/*
 * Describes an icon font to the Iconics library: getCharacters maps each Icon constant's name to
 * its glyph, getIcon looks a name up through the enum, and getTypeface loads the font file from
 * the assets. The typeface and the character map are built on first use and then kept in static
 * fields, so every instance shares them.
 */
package elratro.com.br.palavrapoder.iconfont;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The app's own icon font, fonts/icomoon.ttf, under the "fez" prefix: fez_micro, fez_tele,
 * fez_logo, fez_radio and fez_radio_dois, as MainApplication registers them.
 */
public class CustomFont implements ITypeface {
    private static final String TTF_FILE = "fonts/icomoon.ttf";
    /**
     * Created by the first getTypeface call, with whatever Context it receives, and reused
     * afterwards.
     */
    private static Typeface typeface = null;
    /**
     * Filled on the first getCharacters call, with one key per Icon constant.
     */
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        // Enum lookup by exact constant name; an unknown name throws IllegalArgumentException.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> aChars = new HashMap<>();
            for (Icon v : Icon.values()) {
                aChars.put(v.name(), v.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return "fez";
    }

    @Override
    public String getFontName() {
        return "CustomFont";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        // A copy, so callers can change the returned collection without touching the cached map.
        return new LinkedList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
        }
        return typeface;
    }

    /**
     * Each constant's name, including the "fez" prefix, is the key used in Iconics, and its
     * character is that glyph's code in the font file.
     */
    public enum Icon implements IIcon {
        fez_micro('\ue900'),
        fez_tele('\ue901'),
        fez_logo('\ue902'),
        fez_radio('\ue903'),
        fez_radio_dois('\ue904');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new CustomFont();
            }
            return typeface;
        }
    }
}
