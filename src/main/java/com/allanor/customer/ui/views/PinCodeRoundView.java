package com.allanor.customer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of PIN dots above the keypad (after LolliPin's PinCodeRoundView):
 * one dot per PIN digit, the first n drawn full once n digits are typed, the others empty.
 */
public class PinCodeRoundView extends LinearLayout {

    public int pinLength = 4;
    public int emptyDotDrawableId;
    public int fullDotDrawableId;
    public int typedLength = 0;
    public final List<ImageView> dots = new ArrayList<>();

    public PinCodeRoundView(Context context) {
        this(context, null);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots();
    }

    /** Shows pinLength dots, none of them full. */
    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        buildDots();
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setEmptyDotDrawable(int drawableId) {
        emptyDotDrawableId = drawableId;
        refresh(typedLength);
    }

    public void setFullDotDrawable(int drawableId) {
        fullDotDrawableId = drawableId;
        refresh(typedLength);
    }

    /** Draws the first typedLength dots full and the rest empty. */
    public void refresh(int typedLength) {
        this.typedLength = typedLength;
        for (int i = 0; i < dots.size(); i++) {
            int drawableId = i < typedLength ? fullDotDrawableId : emptyDotDrawableId;
            if (drawableId != 0) {
                dots.get(i).setImageResource(drawableId);
            } else {
                dots.get(i).setImageDrawable(null);
            }
        }
    }

    /** The name the PIN fragments use for refresh. */
    public void refreshPins(int typedLength) {
        refresh(typedLength);
    }

    /** The name the PIN shake uses for refresh. */
    public void updateDots(int typedLength) {
        refresh(typedLength);
    }

    public final void buildDots() {
        removeAllViews();
        dots.clear();
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
            dots.add(dot);
        }
        refresh(0);
    }
}
