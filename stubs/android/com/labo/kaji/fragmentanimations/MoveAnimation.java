// Stand-in for the fragmentanimations library's MoveAnimation, which no registry serves: a slide
// from one side, the only member this app calls. See README.md.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MoveAnimation {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    /**
     * Entering slides in from the given side; leaving slides out towards it.
     */
    public static Animation create(int direction, boolean enter, long duration) {
        float x = direction == LEFT ? -1f : direction == RIGHT ? 1f : 0f;
        float y = direction == UP ? -1f : direction == DOWN ? 1f : 0f;
        Animation animation = enter
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, y);
        animation.setDuration(duration);
        return animation;
    }
}
