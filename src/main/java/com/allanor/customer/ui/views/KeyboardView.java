/*
 * Presents a PIN keypad of ten digit keys and a clear key, and turns taps into BaseModel2 button
 * codes passed to one ResultCallback. The constructor inflates the keypad layout into this view,
 * collects the eleven KeyboardButtonView children and makes this view their click listener.
 * onClick maps the tapped key's id to a code and forwards it. A caller registers the callback
 * through setKeyboardButtonClickedListener, which also hands it to every collected button. As with
 * the keys, setup is skipped without XML attributes or in the layout editor.
 */
package com.allanor.customer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.allanor.customer.R;

import app.listeners.ResultCallback;

import app.model.BaseModel2;

import java.util.ArrayList;
import java.util.List;

import attrs.BillerData;

public class KeyboardView extends RelativeLayout implements View.OnClickListener {

	public Context context;
	/**
	 * Holds digits 0 to 9 at indexes 0 to 9 and the clear key at index 10; stays null when the
	 * constructor skips setup.
	 */
	public List<KeyboardButtonView> buttons;
	public ResultCallback clickListener;

	public KeyboardView(final Context context, final AttributeSet attr) {
		super(context, attr, 0);
		this.context = context;
		if (attr != null && !isInEditMode()) {
			// The styled attributes are obtained and recycled without reading any value from them.
			this.context.getTheme().obtainStyledAttributes(attr, BillerData.keyboardAttrs, 0, 0).recycle();
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				final KeyboardView keyboard = (KeyboardView) inflater.inflate(R.layout.view_keyboard, this);
				buttons = new ArrayList<>();
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_0));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_1));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_2));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_3));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_4));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_5));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_6));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_7));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_8));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_9));
				buttons.add((KeyboardButtonView) keyboard.findViewById(R.id.pin_code_button_clear));
				// One shared listener serves all keys, so onClick must tell them apart by view id.
				for (final View button : buttons) {
					button.setOnClickListener(this);
				}
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Taps made before a callback is registered are dropped, not queued.
		if (clickListener == null) return;
		// Example: tapping pin_code_button_7 sends BaseModel2.BUTTON_7; an id outside the eleven
		// cases sends nothing.
		switch (v.getId()) {
			case R.id.pin_code_button_0:
				clickListener.onResult(BaseModel2.BUTTON_0);
				break;
			case R.id.pin_code_button_1:
				clickListener.onResult(BaseModel2.BUTTON_1);
				break;
			case R.id.pin_code_button_2:
				clickListener.onResult(BaseModel2.BUTTON_2);
				break;
			case R.id.pin_code_button_3:
				clickListener.onResult(BaseModel2.BUTTON_3);
				break;
			case R.id.pin_code_button_4:
				clickListener.onResult(BaseModel2.BUTTON_4);
				break;
			case R.id.pin_code_button_5:
				clickListener.onResult(BaseModel2.BUTTON_5);
				break;
			case R.id.pin_code_button_6:
				clickListener.onResult(BaseModel2.BUTTON_6);
				break;
			case R.id.pin_code_button_7:
				clickListener.onResult(BaseModel2.BUTTON_7);
				break;
			case R.id.pin_code_button_8:
				clickListener.onResult(BaseModel2.BUTTON_8);
				break;
			case R.id.pin_code_button_9:
				clickListener.onResult(BaseModel2.BUTTON_9);
				break;
			case R.id.pin_code_button_clear:
				clickListener.onResult(BaseModel2.BUTTON_CLEAR);
				break;
		}
	}

	/**
	 * onClick reads the field at tap time, so replacing the callback takes effect on the next tap;
	 * the buttons list must already have been built by the constructor.
	 */
	public void setKeyboardButtonClickedListener(final ResultCallback listener) {
		clickListener = listener;
		for (KeyboardButtonView button : buttons) {
			button.setOnRippleAnimationEndListener(clickListener);
		}
	}
}
