// Stand-in for com.zl.reik:dilatingdotsprogressbar (DilatingDotsProgressBar): the registry does not serve it.
package com.zl.reik.dilatingdotsprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots that grow and shrink one after the other while shown. Only the members the app
 * calls are here: show(), showNow(), hide(), hideNow().
 */
public class DilatingDotsProgressBar extends View {
    private static final int DOT_COUNT = 3;
    private static final long CYCLE_MS = 900L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ValueAnimator animator;
    private float phase;

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFF808080);
        setVisibility(INVISIBLE);
    }

    /** Shows the dots and starts the animation at once. */
    public void showNow() {
        setVisibility(VISIBLE);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(CYCLE_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void show() {
        showNow();
    }

    /** Stops the animation and hides the dots at once. */
    public void hideNow() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    public void hide() {
        hideNow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxRadius = (int) (6 * density);
        int width = (int) (DOT_COUNT * maxRadius * 2 + (DOT_COUNT - 1) * 4 * density) + getPaddingLeft() + getPaddingRight();
        int height = maxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = 6 * density;
        float minRadius = 3 * density;
        float gap = 4 * density;
        float totalWidth = DOT_COUNT * maxRadius * 2 + (DOT_COUNT - 1) * gap;
        float startX = (getWidth() - totalWidth) / 2f + maxRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Each dot peaks a third of a cycle after the one before it.
            float local = phase - (float) i / DOT_COUNT;
            if (local < 0) {
                local += 1f;
            }
            float wave = local < 0.5f ? local * 2f : (1f - local) * 2f;
            float radius = minRadius + (maxRadius - minRadius) * wave;
            canvas.drawCircle(startX + i * (maxRadius * 2 + gap), cy, radius, paint);
        }
    }
}
