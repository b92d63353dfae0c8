/*
 * Shows a capture screen for a single photo Uri taken from the launching intent. The Uri is handed
 * to CapturePhotoFragment through its arguments under the same key.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allanor.customer.R;

import app.dashboard.CapturePhotoFragment;
import util.StringResources;

/**
 * Hosts the photo capture fragment for the photo passed in the intent.
 * Pressing back cancels and closes the activity.
 */
public class CaptureOrBrowsePhotoActivity extends BaseSessionActivity {
    public Uri photoUri;

    /**
     * The fragment is added only on a fresh start, because after recreation the FragmentManager
     * restores it. photoUri is read from the intent again each time the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        setupNavigationDrawer(StringResources.get(852));

        Intent intent = getIntent();
        photoUri = intent.getParcelableExtra("CapturedPhotoResultOrFilePathTag");

        FragmentManager fragManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragManager.beginTransaction();
            Fragment capturePhotoFragment = new CapturePhotoFragment();
            Bundle b = new Bundle();
            b.putParcelable("CapturedPhotoResultOrFilePathTag", photoUri);
            capturePhotoFragment.setArguments(b);
            transaction.add(R.id.container, capturePhotoFragment, CapturePhotoFragment.TAG
            );
            transaction.commit();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(Activity.RESULT_CANCELED);
            System.gc();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
