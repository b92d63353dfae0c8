package com.allanor.customer.ui.util;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * Builds the views of the screens that have no layout file of their own:
 * a toolbar over a scrolling column of labels, text fields, spinners, lists and buttons.
 */
public final class ScreenLayouts {

    private ScreenLayouts() {
    }

    /** A screen: its root (to pass to setContentView), its toolbar and the column to fill. */
    public static final class Screen {
        public final LinearLayout root;
        public final Toolbar toolbar;
        public final LinearLayout content;

        public Screen(LinearLayout root, Toolbar toolbar, LinearLayout content) {
            this.root = root;
            this.toolbar = toolbar;
            this.content = content;
        }
    }

    public static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A toolbar titled title over a column. With scrolling true the column scrolls (forms); with
     * false it fills the rest of the screen (lists).
     */
    public static Screen screen(Context context, String title, boolean scrolling) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Toolbar toolbar = new Toolbar(context);
        toolbar.setId(View.generateViewId());
        toolbar.setTitle(title);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 16);
        content.setPadding(padding, padding, padding, padding);
        if (scrolling) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return new Screen(root, toolbar, content);
    }

    /** The screen's toolbar as the activity's action bar, in the app's colour, with the up arrow. */
    public static void showActionBar(AppCompatActivity activity, Toolbar toolbar) {
        toolbar.setTitleTextColor(activity.getResources().getColor(R.color.color_primary));
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** A line of text. */
    public static TextView label(LinearLayout parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setId(View.generateViewId());
        view.setText(text);
        int padding = dp(parent.getContext(), 4);
        view.setPadding(0, padding, 0, padding);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** A text field with a floating hint; the field itself is layout.getEditText(). */
    public static TextInputLayout input(LinearLayout parent, String hint, int inputType) {
        Context context = parent.getContext();
        TextInputLayout layout = new TextInputLayout(context);
        layout.setId(View.generateViewId());
        TextInputEditText edit = new TextInputEditText(layout.getContext());
        edit.setId(View.generateViewId());
        edit.setInputType(inputType);
        edit.setSingleLine(inputType != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
        layout.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setHint(hint);
        parent.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** The EditText inside a layout made by input(). */
    public static EditText editOf(TextInputLayout layout) {
        return layout.getEditText();
    }

    /** A drop-down list of the given entries. */
    public static Spinner spinner(LinearLayout parent, List<String> entries) {
        Context context = parent.getContext();
        Spinner spinner = new Spinner(context);
        spinner.setId(View.generateViewId());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        parent.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return spinner;
    }

    /** A button across the column. */
    public static Button button(LinearLayout parent, String text) {
        Button button = new Button(parent.getContext());
        button.setId(View.generateViewId());
        button.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(parent.getContext(), 12);
        parent.addView(button, params);
        return button;
    }

    /** A vertical list filling the rest of the column. */
    public static RecyclerView list(LinearLayout parent) {
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setId(View.generateViewId());
        list.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.VERTICAL, false));
        parent.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return list;
    }

    /** An empty column (e.g. for rows added later). */
    public static LinearLayout column(LinearLayout parent) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setId(View.generateViewId());
        column.setOrientation(LinearLayout.VERTICAL);
        parent.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }
}
