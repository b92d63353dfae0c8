/*
 * Builds a single keypad key by inflating a fixed layout into itself and filling it from XML
 * attributes: a text label, or a drawable that replaces the label. The styled attributes are read
 * and recycled first, then the layout's child views are looked up and updated. Nothing is built
 * when attributes are absent or in the layout editor.
 */
package com.allanor.customer.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanor.customer.R;

import app.listeners.ResultCallback;

import attrs.BillerData;

public class KeyboardButtonView extends RelativeLayout {

	public Context context;

	public KeyboardButtonView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		if (attrs != null && !isInEditMode()) {
			// Index 2 gives the label and index 0 the drawable; either may be null.
			final TypedArray a = this.context.getTheme().obtainStyledAttributes(attrs, BillerData.keyboardButtonAttrs, 0, 0);
			final String text = a.getString(2);
			final Drawable drawable = a.getDrawable(0);
			a.recycle();
			// Inflating with this as root attaches the layout and returns this view itself, so the
			// cast holds.
			final KeyboardButtonView keyboardButton = (KeyboardButtonView) ((LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_keyboard_button, this);
			if (text != null) {
				final TextView textView = keyboardButton.findViewById(R.id.keyboard_button_textview);
				if (textView != null) {
					textView.setText(text);
				}
			}
			// A drawable takes precedence: the label is hidden and the image shown even when text
			// was also set.
			if (drawable != null) {
				final MiTintChangeImageView imageView = keyboardButton.findViewById(R.id.keyboard_button_imageview);
				if (imageView != null) {
					keyboardButton.findViewById(R.id.keyboard_button_textview).setVisibility(GONE);
					imageView.setImageDrawable(drawable);
					imageView.setVisibility(VISIBLE);
				}
			}
		}
	}

	public void setOnRippleAnimationEndListener(final ResultCallback listener) {
	}
}
