/*
 * Declares the callbacks a host implements to hear about onboarding events: a view click, an ID
 * proof URL, an uploaded image URL, saved details and a loaded customer profile.
 */
package customer.profile.ui;

import android.view.View;

import com.allanor.customer.model.CustomerProfile;

public interface OnboardingCallback {
    void onFragmentViewClick(View v);
    void onIdProofSelected(String idProofUrl);
    void onProfileImageUploaded(String imageUrl);
    void onDetailsSaved();
    void onProfileLoaded(CustomerProfile customerProfile);
}
