/*
 * Shows a preview of a captured photo and returns it to the hosting activity. The photo's Uri
 * arrives in the fragment arguments; onCreateView decodes the file at its path into the image view
 * and wires the two buttons. Both buttons return the same Uri under the same key and finish the
 * activity; they differ only in the result code, 22 for retake and 11 for proceed.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allanor.customer.R;

public class CapturePhotoFragment extends BaseDialogFragment {
    public static final String TAG12 = CapturePhotoFragment.class.getName();
    public Uri photoUri;

    public View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("CapturedPhotoResultOrFilePathTag", photoUri);
            // The result is set before finish() so that the caller receives code 22 together with
            // the Uri.
            getActivity().setResult(22, returnIntent);
            getActivity().finish();
        }
    };
    public View.OnClickListener proceedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("CapturedPhotoResultOrFilePathTag", photoUri);
            getActivity().setResult(11, returnIntent);
            getActivity().finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled, but onCreateOptionsMenu adds no items and
        // onOptionsItemSelected returns false, so item clicks pass on to other handlers.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must hold a Uri under this key. Its path is used as a plain file path for
        // decoding, so only a Uri whose path is a readable file gives a preview.
        this.photoUri = (Uri) getArguments().getParcelable("CapturedPhotoResultOrFilePathTag");
        String capturedPhotoFilePath=this.photoUri.getPath();




        View view = inflater.inflate(R.layout.capture_or_browse_photo_fragment, container, false);
        Button retakePhoto = (Button)view.findViewById(R.id.retake_button);
        retakePhoto.setOnClickListener(this.retakeClickListener);
        Button proceedButton = (Button)view.findViewById(R.id.proceed_button);
        proceedButton.setOnClickListener(this.proceedClickListener);
        ImageView previewScreen = (ImageView)view.findViewById(R.id.scanned_imageview);

        BitmapFactory.Options options = new BitmapFactory.Options(); // Create object of bitmapfactory's option method for further option use
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The file is decoded at full size with 4 bytes per pixel, so a 4000x3000 photo takes
        // 48,000,000 bytes. When the file can't be decoded, decodeFile returns null and the image
        // view shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(this.photoUri.getPath(),options);
        previewScreen.setImageBitmap(bitmap); // For showing image in image view
        return view;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int sentUniqueId) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }
}
