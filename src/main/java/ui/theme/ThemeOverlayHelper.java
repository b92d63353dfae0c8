/*
 * Wraps a context in a theme overlay read from the attribute set, but only when an overlay id is
 * set and the context is not already a ContextThemeWrapper with that same theme. After wrapping, a
 * theme id is read from the same attributes through the original context and forcibly applied on
 * top of the overlay. In every other case the original context is returned unchanged.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.allanor.customer.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayHelper {
    public static final int[] THEME_ATTRS = new int[]{16842752, R.attr.theme};
    public static final int[] MATERIAL_OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};

    public static Context createThemeOverlayContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context originalContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        boolean alreadyApplied = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayId;
        if (overlayId != 0 && !alreadyApplied) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, overlayId);
            typedArray = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            int androidThemeId = typedArray.getResourceId(0, 0);
            int appThemeId = typedArray.getResourceId(1, 0);
            typedArray.recycle();
            context = contextThemeWrapper;
            // The first attribute wins; the second is used only when the first is 0. For example,
            // 0 and X apply X, and if both are 0 the overlay alone is used.
            int themeId = androidThemeId == 0 ? appThemeId : androidThemeId;
            if (themeId != 0) {
                contextThemeWrapper.getTheme().applyStyle(themeId, true);
                context = contextThemeWrapper;
            }
            return context;
        }
        return originalContext;
    }
}
