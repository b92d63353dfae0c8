/*
 * Shows the help desk screen: a looping image animation, a rotating banner text, a list of FAQs
 * read from the bundled faqs.json asset, and dialogs that pass a chosen help desk number to the
 * dialer or chosen addresses to a mail app. onCreate reads the stored contacts. When no phone
 * numbers are stored, it seeds two default entries into HelpDeskTable, then reloads both the email
 * and phone lists that the dialogs use. A Handler reposts bannerRunnable every 2500 ms to rotate
 * the banner text until onDestroy removes it, while onResume and onPause start and stop the
 * animation.
 */
package com.allanor.customer.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FaqAdapter;
import app.delivery.ArrayUtils;
import app.error.CodedException;
import app.masterdata.ActivateActions;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.FAQsModel;
import com.allanor.customer.model.MasterData;

import com.google.gson.Gson;
import logging.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HelpDeskActivity extends BaseSessionActivity {

    public TextSwitcher bannerSwitcher;
    /**
     * Position in bannerTexts of the text on screen; the runnable advances it and wraps from the
     * last index back to 0.
     */
    public int bannerIndex = 0;
    public Handler handler;
    public Runnable bannerRunnable;
    public String[] bannerTexts = {"Now you can send & receive money across South Sudan. PayLink is fast, easy & safe.",
            "Pay for goods and services with PayLink and make bulk payments.",
            "Our own PayLink. South Sudan's first mobile money service."};
    /**
     * Both contact lists are replaced in onCreate by what ArrayUtils.getHelpDeskContacts returns,
     * and the dialogs index into them by row position.
     */
    public List<String> emails = new ArrayList<>();
    public List<String> phoneNumbers = new ArrayList<>();
    public AnimationDrawable bannerAnimation;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. The number
     * is whichever row is checked when Call is pressed, and row 1 starts preselected when it exists.
     */
    public void callDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // With an empty list the initial selection is -1, so no row is checked, and with a single
        // number it is 0. If nothing is checked when Call is pressed, getCheckedItemPosition is
        // negative and the guard below returns without starting an intent.
        alertDialogBuilder.setTitle("Call on:")
                .setSingleChoiceItems(phoneNumbers.toArray(new String[0]), Math.min(1, phoneNumbers.size() - 1), null)
                .setPositiveButton("Call", (dialog, which) -> {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    int position = listView.getCheckedItemPosition();
                    if (position < 0 || position >= listView.getAdapter().getCount()) {
                        return;
                    }
                    Object item = listView.getAdapter().getItem(position);
                    // Uri.fromParts encodes the number as the scheme-specific part of a tel: URI,
                    // so characters such as '#' are escaped rather than read as a fragment.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.toString(), null));
                    startActivity(callIntent);
                }).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Lets the user tick any number of help desk addresses and opens a chooser for a mail app
     * addressed to them. selectedItems lives only for this dialog, and the checkbox callback keeps
     * it in step: a tick adds the address and an untick removes it.
     */
    public void emailDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        List<String> selectedItems = new ArrayList<>();
        alertDialogBuilder.setTitle("Mail to:")
                .setMultiChoiceItems(emails.toArray(new String[0]), null, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        selectedItems.add(emails.get(which));
                    } else {
                        selectedItems.remove(emails.get(which));
                    }
                }).setPositiveButton("Compose", (dialog, which) -> {
            Intent Email = new Intent(Intent.ACTION_SENDTO);

            // A List's toString gives "[a, b]", so stripping the brackets leaves "a, b" as the
            // recipient part of the mailto URI, and the cc, subject and body parameters are left
            // empty. With nothing ticked, the recipient part is empty.
            Email.setData(Uri.parse("mailto:" + selectedItems.toString()
                    .replaceAll("\\[", "").replaceAll("\\]", "") + "?cc=" + "" + "&subject=" + Uri.encode("")+ "&body=" + Uri.encode("")));
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
            startActivity(Intent.createChooser(Email, "Send Email"));
        }).setNegativeButton("Cancel", null).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_desk);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.help_desk));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ImageView imageView = findViewById(R.id.iv_top_banner);
        bannerSwitcher = findViewById(R.id.text_switcher);
        imageView.setBackgroundResource(R.drawable.spin_animation);
        // The background set from spin_animation is cast to AnimationDrawable, so that resource
        // has to be an animation list; the 300 ms fades blend each frame into the next.
        bannerAnimation = (AnimationDrawable) imageView.getBackground();
        bannerAnimation.setEnterFadeDuration(300);
        bannerAnimation.setExitFadeDuration(300);
        bannerAnimation.start();

        RecyclerView faqsRecyclerView = findViewById(R.id.rv_faqs);
        FaqAdapter adapter = new FaqAdapter();
        faqsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        FAQsModel faqsModel = new FAQsModel();
        String json;
        // If the asset cannot be read, faqsModel stays the empty instance created above, and the
        // adapter gets whatever getFaqs returns for it.
        try {
            InputStream is = getAssets().open("faqs.json");

            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // as UTF-8 and parsed by Gson into FAQsModel.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
            Gson gson = new Gson();
            faqsModel = gson.fromJson(json, FAQsModel.class);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The adapter's list is set before the adapter is attached to the RecyclerView, so the
        // first layout already shows the questions.
        adapter.questions = faqsModel.getFaqs();
        adapter.notifyDataSetChanged();
        faqsRecyclerView.setAdapter(adapter);

        bannerSwitcher.setInAnimation(this, android.R.anim.slide_in_left);
        bannerSwitcher.setOutAnimation(this, android.R.anim.slide_out_right);

        // The phone list doubles as the check for whether help desk contacts are stored; the
        // argument false selects phone numbers here, and true selects emails below.
        phoneNumbers = ArrayUtils.getHelpDeskContacts(false);
        if (phoneNumbers.isEmpty()) {

            // No stored contacts yet: store the default help desk entries
            List<MasterData.HelpDeskItem> storeHelpDeskItemsInDb = new ArrayList<>();
            MasterData masterData = new MasterData();
            MasterData.HelpDeskItem helpDeskItem1 = masterData.new HelpDeskItem();
            helpDeskItem1.setEmailId("customercare@wallet.example");
            helpDeskItem1.setId(1);
            helpDeskItem1.setMobileNumber("900000001");
            storeHelpDeskItemsInDb.add(helpDeskItem1);
            MasterData.HelpDeskItem helpDeskItem2 = masterData.new HelpDeskItem();
            helpDeskItem2.setEmailId("ceo@wallet.example");
            helpDeskItem2.setId(2);
            helpDeskItem2.setMobileNumber("900000002");
            storeHelpDeskItemsInDb.add(helpDeskItem2);
            for (MasterData.HelpDeskItem helpDeskItem : storeHelpDeskItemsInDb) {
                try {
                    EotWalletApplication.instance.getResources();
                    String tag = ActivateActions.class.getName();
                    if (helpDeskItem == null) {
                        Logger2.log(tag, "storeHelpDeskItemsInDb is null");
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    // Each default entry becomes one HelpDeskTable row with its id, email and
                    // mobile number. A CodedException from the insert is printed, and the loop
                    // moves on to the next entry.
                    values.put("help_desk_id", Integer.valueOf(helpDeskItem.getId()));
                    values.put("help_desk_email", helpDeskItem.getEmailId());
                    values.put("help_desk_mobile", helpDeskItem.getMobileNumber());
                    EotWalletApplication.database.insertRecord("HelpDeskTable", null, values);
                } catch (CodedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both lists are read again so that freshly seeded rows reach the dialogs.
        emails = ArrayUtils.getHelpDeskContacts(true);
        phoneNumbers = ArrayUtils.getHelpDeskContacts(false);

        handler = new Handler();

        // Each run shows the next banner text and posts itself again 2500 ms later, so the texts
        // rotate 0, 1, 2, 0 for as long as the callback stays queued.
        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                if (bannerIndex == bannerTexts.length - 1) {
                    bannerIndex = 0;
                } else {
                    bannerIndex++;
                }
                bannerSwitcher.setText(bannerTexts[bannerIndex]);
                handler.postDelayed(bannerRunnable, 2500);
            }
        };
        // The first text shows at once, and the first tick 2.5 s later moves to index 1.
        bannerSwitcher.setText(bannerTexts[bannerIndex]);
        handler.postDelayed(bannerRunnable, 2500);

    }

    @Override
    public void onResume() {
        super.onResume();

        // When there is no application id, the shared sessionActive flag is set to false on every
        // resume.
        if (EotWalletApplication.instance.getAppId() == null) {
            EotWalletApplication.sessionActive = false;
        }
        if (bannerAnimation != null) {
            bannerAnimation.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued runnable ends the banner loop, which would otherwise keep reposting
        // itself after the activity is gone.
        if (handler != null)
            handler.removeCallbacks(bannerRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts this animation again.
        bannerAnimation.stop();
    }
}
