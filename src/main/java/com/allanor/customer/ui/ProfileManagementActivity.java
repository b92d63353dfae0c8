/*
 * Hosts the profile management fragment and supplies it with a photo through a two-step flow. A
 * scan result (request 5) opens the photo capture screen (request 123), whose image is decoded,
 * compressed to JPEG and stored as Base64 on the fragment's profile. When onProfileLoaded is
 * called, the profile is saved through RegistrationRepository and the outcome is shown as a toast.
 * The other OnboardingCallback methods are empty.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.CustomerProfile;

import app.dashboard.ProfileManagementFragment;
import app.db.RegistrationRepository;
import customer.profile.ui.OnboardingCallback;

import util.StringResources;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ProfileManagementActivity extends BaseSessionActivity implements OnboardingCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        // Title
        setupNavigationDrawer(StringResources.get(854));

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Only on a first start: after recreation the fragment manager restores the fragment under
        // the same tag, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag TAG16 is how onActivityResult finds this fragment again.
            fragmentTransaction.add(R.id.container, new ProfileManagementFragment(), ProfileManagementFragment.TAG16);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 5 returns from a scan. On success its Uri is passed to the photo screen, whose
        // answer comes back as request 123; other result codes are ignored.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                final Uri uri = (Uri) data.getParcelableExtra("scannedResult");
                final Intent photoCapture = new Intent(this, CaptureOrBrowsePhotoActivity.class);
                photoCapture.putExtra("CapturedPhotoResultOrFilePathTag", uri);
                startActivityForResult(photoCapture, 123);
            }
        } else if (requestCode == 123) {
            Bitmap photo = null;

            // 11: photo captured, 22: retake requested
            if (resultCode == 11) {
                Uri imageUri = (Uri) data.getParcelableExtra("CapturedPhotoResultOrFilePathTag");
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The file is decoded at full size in ARGB_8888. decodeFile yields null for a
                // missing or unreadable file, which leaves photo null and skips the profile update
                // below.
                photo = BitmapFactory.decodeFile(imageUri.getPath(), sampleOptions);
            } else if (resultCode == 22) {
                // On a retake the temporary file at the returned path is deleted and photo stays
                // null, so the profile keeps its current photo.
                String path = ((Uri) data.getParcelableExtra("CapturedPhotoResultOrFilePathTag")).getPath();
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                // Any other result code, such as a cancel, leaves everything untouched.
                return;
            }
            // Looked up by the tag used in onCreate. It is null when the fragment is not attached,
            // and then the photo is dropped.
            final ProfileManagementFragment fragment = (ProfileManagementFragment) getSupportFragmentManager().findFragmentByTag(ProfileManagementFragment.TAG16);
            // The captured photo becomes the photo of the profile the form submits (Base64 JPEG).
            if (photo != null && fragment != null) {
                // A profile object is created on demand so the photo has somewhere to go before
                // the form has loaded any data.
                if (fragment.customerProfile == null) {
                    fragment.customerProfile = new CustomerProfile();
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Quality 40 of 100 gives up image detail for a shorter Base64 string.
                // Base64.DEFAULT inserts line breaks into the output.
                photo.compress(Bitmap.CompressFormat.JPEG, 40, jpeg);
                fragment.customerProfile.setCustomerPhoto(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
            }
        }
    }

    /** The submitted form (with the captured photo) is kept as the customer's stored profile. */
    @Override
    public void onProfileLoaded(CustomerProfile customerProfile) {
        String mobile = EotWalletApplication.instance.getUserMobile();
        String key = mobile.substring(0, 8) + mobile.substring(0, 8);
        // Results arrive through this observer: onNext shows the success text whatever the Boolean
        // value, onError shows the error's message, and the subscription is not kept.
        RegistrationRepository.saveCustomerProfile(customerProfile, key).subscribe(new io.reactivex.Observer<Boolean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(Boolean saved) {
                Toast.makeText(ProfileManagementActivity.this, getString(R.string.customer_details_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ProfileManagementActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The remaining OnboardingCallback methods are required by the interface but do nothing on
     * this screen.
     */
    @Override
    public void onFragmentViewClick(View v) {
    }

    @Override
    public void onIdProofSelected(String idProofUrl) {
    }

    @Override
    public void onProfileImageUploaded(String imageUrl) {
    }

    @Override
    public void onDetailsSaved() {
    }
}
