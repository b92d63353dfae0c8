// Written from its callers (missing from the first commit): BaseSessionActivity, SplashActivity,
// LoginActivity, SubOptionsActivity, DashboardTabActivity and PinFragment start it; the ChooseLanguage*Listener
// classes are its dialog buttons.
package com.allanor.customer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;

import java.util.ArrayList;
import java.util.Arrays;

import app.listeners2.ChooseLanguageCancelListener;
import app.listeners2.ChooseLanguageDismissListener;
import app.listeners2.ChooseLanguageRestartListener;
import app.ui2.LocaleHelper;

/**
 * Lists the app's languages (0 English, 1 Arabic) with the current one checked. Picking another
 * language asks for a restart; ChooseLanguageRestartListener saves it (LocaleHelper) and restarts
 * the app from the splash screen.
 */
public class ChooseLanguageActivity extends BaseSessionActivity implements LanguageListAdapter.LanguageSelectListener {

    /** The language codes, in list order; ChooseLanguageRestartListener maps 0 to "en", else "ar". */
    public static final String[] LANGUAGE_CODES = {"en", "ar"};

    public int selectedLanguage = 0;
    public int currentLanguage = 0;
    public LanguageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.change_langauge_txt), false);
        RecyclerView list = ScreenLayouts.list(screen.content);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        currentLanguage = Arrays.asList(LANGUAGE_CODES).indexOf(LocaleHelper.getSavedLanguage(this));
        if (currentLanguage < 0) {
            currentLanguage = 0;
        }
        selectedLanguage = currentLanguage;
        ArrayList<String> languages = new ArrayList<>(Arrays.asList("English", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"));
        adapter = new LanguageListAdapter(languages, selectedLanguage, this);
        list.setAdapter(adapter);
    }

    @Override
    public void onLanguageSelected(int position) {
        if (position < 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_langauge_txt));
        if (position == currentLanguage) {
            // Nothing to change: the chosen language is the one in use.
            builder.setMessage(adapter.languages.get(position) + " is already the app's language.");
            builder.setPositiveButton(getString(R.string.ok_txt), new ChooseLanguageDismissListener(this));
            builder.create().show();
            return;
        }
        selectedLanguage = position;
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        builder.setMessage("The app restarts to show " + adapter.languages.get(position) + ". Continue?");
        builder.setPositiveButton(getString(R.string.yes_txt), new ChooseLanguageRestartListener(this));
        builder.setNegativeButton(getString(R.string.cancel_txt), new ChooseLanguageCancelListener(this));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelled: the check goes back to the language in use.
                selectedLanguage = currentLanguage;
                adapter.selectedPosition = currentLanguage;
                adapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }
}
