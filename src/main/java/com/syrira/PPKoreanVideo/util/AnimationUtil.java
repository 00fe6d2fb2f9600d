/*
 * Builds ready-made view animations: a one-second fade-out, a matching pair of slides that move a
 * view up by its own height and back, and a fade with caller-chosen duration and alpha range.
 */
package com.syrira.PPKoreanVideo.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Shared by both slides, so leaving and returning take the same time.
     */
    private static final int MOVE_MS = 300;

    /**
     * 渐隐：不透明到完全透明
     */
    public static AlphaAnimation alphoToGone() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        return animation;
    }

    /**
     * 从原位置向上移出自身高度
     */
    public static Animation moveToViewTop() {
        // Y offsets are fractions of the view's own height, so -1.0 ends exactly one height above.
        // fillAfter is not set, so the view shows at its laid-out place again when the animation
        // ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(MOVE_MS);
        return animation;
    }

    /**
     * 从上方（自身高度）移回原位置
     */
    public static Animation moveToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(MOVE_MS);
        return animation;
    }

    /**
     * Example: (500, 0f, 1f) fades a view in over half a second.
     */
    public static AlphaAnimation getAlphaAnimation(int ms, float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(ms);
        return animation;
    }
}
