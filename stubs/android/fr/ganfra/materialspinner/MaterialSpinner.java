// Stand-in for fr.ganfra.materialspinner.MaterialSpinner (ganfra MaterialSpinner): the registry does not serve it on AndroidX.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner with an optional hint row, a floating label and an error text, as in the library:
 * with a hint set, row 0 of the spinner is the hint (getSelectedItemPosition() counts it), the
 * selection listener receives positions without it (-1 for the hint), getAdapter() returns the
 * caller's adapter and getSelectedItem() its selected item (the hint on the hint row). The error text and
 * the floating label are drawn under and above the spinner.
 */
public class MaterialSpinner extends AppCompatSpinner {

    private static final Object HINT_TAG = new Object();

    private CharSequence hint;
    private CharSequence floatingLabelText;
    private CharSequence error;
    private SpinnerAdapter userAdapter;
    private HintAdapter hintAdapter;
    private OnItemSelectedListener userListener;
    private int lastPosition = -1;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int extraPadding;
    private int basePaddingTop, basePaddingBottom;

    public MaterialSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // android:hint in the layout becomes the hint row (the library's own ms_hint attribute is not
    // part of this build).
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            CharSequence layoutHint = a.getText(0);
            a.recycle();
            if (layoutHint != null) {
                hint = layoutHint;
                if (hintAdapter != null) {
                    hintAdapter.notifyDataSetChanged();
                }
            }
        }
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        extraPadding = (int) (textPaint.getTextSize() * 1.5f);
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        setWillNotDraw(false);
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != lastPosition && error != null) {
                    setError((CharSequence) null);
                }
                lastPosition = position;
                invalidate();
                if (userListener != null) {
                    userListener.onItemSelected(parent, view, hint != null ? position - 1 : position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (userListener != null) {
                    userListener.onNothingSelected(parent);
                }
            }
        });
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        userListener = listener;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        userAdapter = adapter;
        hintAdapter = adapter == null ? null : new HintAdapter(adapter);
        super.setAdapter(hintAdapter);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return userAdapter;
    }

    @Override
    public Object getItemAtPosition(int position) {
        if (userAdapter == null) {
            return null;
        }
        int p = hint != null ? position - 1 : position;
        return p < 0 ? hint : p >= userAdapter.getCount() ? null : userAdapter.getItem(p);
    }

    @Override
    public Object getSelectedItem() {
        return getItemAtPosition(getSelectedItemPosition());
    }

    public void setHint(CharSequence hint) {
        boolean had = this.hint != null;
        this.hint = hint;
        if (userAdapter != null && had != (hint != null)) {
            int selected = getSelectedItemPosition();
            setAdapter(userAdapter);
            int keep = had ? selected - 1 : selected + 1;
            if (keep >= 0 && keep < hintAdapter.getCount()) {
                setSelection(keep);
            }
        } else if (hintAdapter != null) {
            hintAdapter.notifyDataSetChanged();
        }
        invalidate();
    }

    public void setHint(int resId) {
        setHint(getContext().getString(resId));
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
        updatePadding();
        invalidate();
    }

    public void setFloatingLabelText(int resId) {
        setFloatingLabelText(getContext().getString(resId));
    }

    public CharSequence getFloatingLabelText() {
        return floatingLabelText;
    }

    public void setError(CharSequence error) {
        this.error = error;
        updatePadding();
        invalidate();
    }

    public void setError(int resId) {
        setError(getContext().getString(resId));
    }

    public CharSequence getError() {
        return error;
    }

    private void updatePadding() {
        setPadding(getPaddingLeft(), basePaddingTop + (floatingLabelText != null ? extraPadding : 0),
                getPaddingRight(), basePaddingBottom + (error != null ? extraPadding : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft();
        boolean onHint = hint != null && getSelectedItemPosition() == 0;
        if (floatingLabelText != null && !onHint) {
            textPaint.setColor(Color.GRAY);
            canvas.drawText(floatingLabelText.toString(), x, basePaddingTop + textPaint.getTextSize(), textPaint);
        }
        if (error != null) {
            textPaint.setColor(Color.RED);
            canvas.drawText(error.toString(), x, getHeight() - basePaddingBottom - textPaint.descent(), textPaint);
        }
    }

    /** The caller's adapter with the hint as row 0 when a hint is set. */
    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter wrapped;

        HintAdapter(SpinnerAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int shift() {
            return hint != null ? 1 : 0;
        }

        @Override
        public int getCount() {
            return wrapped.getCount() + shift();
        }

        @Override
        public Object getItem(int position) {
            int p = position - shift();
            return p < 0 ? hint : wrapped.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = position - shift();
            return p < 0 ? -1 : wrapped.getItemId(p);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return build(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return build(position, convertView, parent, true);
        }

        private View build(int position, View convertView, ViewGroup parent, boolean dropDown) {
            boolean recycledHint = convertView != null && convertView.getTag() == HINT_TAG;
            int p = position - shift();
            if (p < 0) {
                TextView tv = recycledHint ? (TextView) convertView : (TextView) LayoutInflater.from(getContext())
                        .inflate(dropDown ? android.R.layout.simple_spinner_dropdown_item
                                : android.R.layout.simple_spinner_item, parent, false);
                tv.setTag(HINT_TAG);
                tv.setText(hint);
                tv.setTextColor(Color.GRAY);
                return tv;
            }
            View reuse = recycledHint ? null : convertView;
            return dropDown ? wrapped.getDropDownView(p, reuse, parent) : wrapped.getView(p, reuse, parent);
        }
    }
}
