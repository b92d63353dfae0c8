// Written from its callers (CompleteKycActivity, OnboardingDetailsFragment): missing from the first commit.
// The same helper was imported as picker.ImagePickHelper; callers point here.
package imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user take a photo or pick one from the gallery and hands the result to the listener as a Uri.
 * The chooser is started from the fragment when there is one (so the result comes back to the fragment's
 * onActivityResult), else from the activity; the host passes results and permission answers back here.
 */
public class ImagePickHelper {

    /** Request code of the chooser started by startImageSelection. */
    public static final int PICK_IMAGE_REQUEST = 0x7a1;
    /** Request code used when asking for the camera/storage permissions. */
    public static final int PERMISSION_REQUEST = 100;

    public final Activity activity;
    public final Fragment fragment;
    public final ImagePickListener listener;

    public ImagePickHelper(Activity activity, Fragment fragment, ImagePickListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /** The permissions needed to take or read a picture. */
    public String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Asks for the missing permissions (answer goes to handlePermissionsResult), else opens the chooser. */
    public void openPicker() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (fragment != null) {
                fragment.requestPermissions(getPermissions(), PERMISSION_REQUEST);
            } else if (Build.VERSION.SDK_INT >= 23) {
                activity.requestPermissions(getPermissions(), PERMISSION_REQUEST);
            }
        } else {
            startImageSelection(true);
        }
    }

    /** Opens the gallery picker, with the camera offered beside it when withCamera is true. */
    public void startImageSelection(boolean withCamera) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, "Select image");
        if (withCamera) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        if (fragment != null) {
            fragment.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
        } else {
            activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
        }
    }

    /** Starts the chooser once every asked permission was granted. */
    public void handlePermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startImageSelection(true);
    }

    /**
     * Passes the chosen image to the listener. A gallery pick gives its content Uri; a camera shot without an
     * output file gives a thumbnail bitmap, which is saved to the cache folder and passed as a file Uri.
     */
    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (uri != null && listener != null) {
            listener.onImagePicked(uri);
        }
    }
}
