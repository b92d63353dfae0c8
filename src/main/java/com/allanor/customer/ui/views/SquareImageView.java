/*
 * Image view that shrinks its measured size to a square whose side is the smaller of the width and
 * height the superclass measured.
 */
package com.allanor.customer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onMeasure(int measuredWidth, int measuredHeight) {
		super.onMeasure(measuredWidth, measuredHeight);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Example: a measured 300 by 200 becomes 200 by 200.
		if (height > width) {
			setMeasuredDimension(width, width);
		} else {
			setMeasuredDimension(height, height);
		}
	}
}
