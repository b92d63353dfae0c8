/*
 * Handles an action on a view that the swipe behavior's check accepts: it passes an offset of the
 * view's full width to a helper, sets the view's alpha to zero and reports the action as handled.
 * A view the check rejects is left untouched, and the method returns false.
 */
package ui.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import i0.p_2;
import i0.r_2;

import j0.d_2;

import java.util.Objects;
import java.util.WeakHashMap;

public class SwipeDismissCallback
implements d_2 {
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
    }

    @Override
    public boolean a(View view, d_2.a_2 arguments) {
        if (this.swipeBehavior.s(view)) {
            WeakHashMap<View, r_2> animators = p_2.a;
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection = this.swipeBehavior.c;
            // Direction 0 in a right-to-left layout, or direction 1 in a left-to-right layout,
            // makes the offset negative; a view 300 wide then gets -300, otherwise 300.
            boolean dismissToLeft = swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl ? true : false;
            int width = view.getWidth();
            int offset = dismissToLeft ? -width : width;
            p_2.m(view, offset);
            view.setAlpha(0.0f);
            Objects.requireNonNull(this.swipeBehavior);
            return true;
        }
        return false;
    }
}
