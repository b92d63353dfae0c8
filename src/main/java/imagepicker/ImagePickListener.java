// Written from its callers (CompleteKycActivity, OnboardingDetailsFragment): missing from the first commit.
package imagepicker;

import android.net.Uri;

/** Receives the image the user took with the camera or chose from the gallery. */
public interface ImagePickListener {
    void onImagePicked(Uri uri);
}
