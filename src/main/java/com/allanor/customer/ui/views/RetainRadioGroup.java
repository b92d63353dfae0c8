/*
 * Radio group that stores the chosen currency and account option in the private my_prefs
 * SharedPreferences file each time the checked button changes, then forwards the change to an
 * optional listener.
 */
package com.allanor.customer.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.allanor.customer.R;

public class RetainRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

	public SharedPreferences preferences;
	public RadioGroup.OnCheckedChangeListener checkedChangeListener;

	public RetainRadioGroup(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The group listens to itself, so outside code must use setCheckedChangeListener; calling
		// setOnCheckedChangeListener would replace the saving.
		setOnCheckedChangeListener(this);
		if (preferences == null) {
			preferences = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
		}
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		SharedPreferences.Editor editor = preferences.edit();
		// Each pair of ids writes opposite values to one key; any other id, including -1 after
		// clearing, writes nothing but is still applied and forwarded.
		if (checkedId == R.id.rb_ssp) {
			editor.putBoolean("app_is_ssp", true);
		}
		if (checkedId == R.id.rb_usd) {
			editor.putBoolean("app_is_ssp", false);
		}
		if (checkedId == R.id.rb_float) {
			editor.putBoolean("is_float_account_selected", true);
		}
		if (checkedId == R.id.rb_gratis) {
			editor.putBoolean("is_float_account_selected", false);
		}
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the forwarded listener already reads the new value.
		editor.apply();
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(group, checkedId);
		}
	}

	public void setCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}
}
