/*
 * Image view that recolors its image to follow its drawable state, using a color state list read
 * from index 0 of BillerData.tintImageAttrs.
 */
package com.allanor.customer.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import attrs.BillerData;

public class MiTintChangeImageView extends AppCompatImageView {

	public ColorStateList tintColors;

	public MiTintChangeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, BillerData.tintImageAttrs, 0, 0);
		tintColors = a.getColorStateList(0);
		a.recycle();
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// A missing or non-stateful list leaves the color filter untouched; a state with no
		// matching color yields 0.
		if (tintColors != null && tintColors.isStateful()) {
			int newTint = tintColors.getColorForState(getDrawableState(), 0);
			setColorFilter(newTint);
		}
	}
}
