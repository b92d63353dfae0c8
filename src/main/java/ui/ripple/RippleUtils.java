package ui.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.graphics.ColorUtils;

/**
 * Utils class for ripples.
 */
public class RippleUtils {

    public static final int[] STATE_PRESSED = new int[] {android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED_PRESSED =
            new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = new int[] {android.R.attr.state_selected};

    /**
     * Probed in sanitizeRippleDrawableColor to read the enabled and pressed color.
     */
    public static final int[] STATE_ENABLED_PRESSED =
            new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static final String TAG =
            RippleUtils.class.getSimpleName();

    /**
     * Falls back to the list's default color when no entry matches the state set. For example,
     * alpha 64 becomes 128 and alpha 200 is capped at 255.
     */
    @ColorInt
    public static int colorForStateWithAlpha(
            @Nullable ColorStateList rippleColor,
            int[] stateSet) {
        int color;
        if (rippleColor != null) {
            color = rippleColor.getColorForState(stateSet, rippleColor.getDefaultColor());
        } else {
            // Color 0 has alpha 0, so a missing list yields a fully transparent result.
            color = 0;
        }

        // The ripple's alpha is twice the state's alpha, capped at fully opaque.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    /**
     * Helper method to create a new ColorStateList for the selected and default states from the
     * selected-pressed and pressed colors of the given list, with their alpha doubled.
     */
    @NonNull
    public static ColorStateList createRippleColor(@Nullable ColorStateList rippleColor) {
        int[][] stateSets = new int[2][];
        int[] color = new int[2];

        stateSets[0] = STATE_SELECTED;
        color[0] = colorForStateWithAlpha(rippleColor, STATE_SELECTED_PRESSED);

        // ColorStateList takes the first state set that matches. StateSet.NOTHING matches every
        // state, so it must stay last or the selected entry is never reached.
        stateSets[1] = StateSet.NOTHING;
        color[1] = colorForStateWithAlpha(rippleColor, STATE_PRESSED);

        return new ColorStateList(stateSets, color);
    }

    /**
     * Returns true if the state_pressed, state_focused or state_hovered state is included with
     * state_enabled in the provided state array, false otherwise.
     */
    public static boolean hasEnabledActiveState(@NonNull int[] stateSet) {
        int state_enabled = 0;
        int state_active = 0;

        // Order in the array does not matter. An empty array returns false.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                state_enabled = 1;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                state_active = 1;
            }
        }

        return (state_active != 0 && state_enabled != 0);
    }

    /**
     * Returns the given color, logging a warning on API 22 to 27 when its default color is
     * transparent but its enabled and pressed color is not.
     *
     * @param color color to sanitize
     * @return a transparent color if the color is null, otherwise the original color.
     */
    @NonNull
    public static ColorStateList sanitizeRippleDrawableColor(
            @Nullable ColorStateList color) {
        if (color != null) {
            // Only API 22 to 27 are checked. Other levels return the color without a warning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                if (Color.alpha(color.getDefaultColor()) == 0
                        && Color.alpha(color.getColorForState(STATE_ENABLED_PRESSED, Color.TRANSPARENT)) != 0) {
                    Log.w(
                            TAG,
                            "Use a non-transparent color for the default color as it will be used to finish"
                                    + " ripple animations.");
                }
            }

            return color;
        }

        // A null input gets a new list that is transparent in every state.
        return ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
