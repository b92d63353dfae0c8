/*
 * Shows the fingerprint login prompt as a dialog fragment, with texts from StringResources and a
 * button that switches to PIN entry. onCreateView inflates the layout, sets the header, sensor
 * hint and button texts, and attaches proceedListener. That listener builds a PinFragment with its
 * arguments, keeps it on the host ActivationActivity, and replaces the content of
 * fragment_container with it, adding the step to the back stack. Dialog button clicks are ignored.
 */
package app.dashboard;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allanor.customer.R;
import com.allanor.customer.ui.ActivationActivity;

import util.StringResources;

/**
 * Class to show the fingerprint scanner screen.
 *
 */
public class FingerprintScannerFragment extends BaseDialogFragment {

    public static final String TAG10 = FingerprintScannerFragment.class.getName();
    public Button pinToLoginButton;
    /**
     * Opens PinFragment in place of the fingerprint screen. It assumes getActivity() returns an
     * ActivationActivity; any other type throws ClassCastException.
     */
    public View.OnClickListener proceedListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ActivationActivity activity = (ActivationActivity) getActivity();
            androidx.fragment.app.FragmentManager fragMan = activity.getSupportFragmentManager();

            //Add it to the activity using FragmentManager
            androidx.fragment.app.FragmentTransaction fragTransaction = fragMan.beginTransaction();
            // The new fragment is kept in the activity's pinFragment field and is also registered
            // under PinFragment.TAG.
            activity.pinFragment = new PinFragment();
            Bundle bundle = new Bundle();
            // The arguments carry the app icon, 3 login attempts, an input length of 4, type 4,
            // and a flag saying the PIN screen was opened from the fingerprint screen.
            bundle.putInt("image_id", R.drawable.appicon);
            bundle.putInt("login_attempts", 3);
            bundle.putInt("input_length", 4);
            bundle.putInt("type", 4);
            bundle.putBoolean("comin_from_fp_authentication_screen", true);
            activity.pinFragment.setArguments(bundle);
            // replace removes whatever fragment_container held; with the back-stack entry,
            // pressing Back brings it back.
            fragTransaction.replace(R.id.fragment_container, activity.pinFragment, PinFragment.TAG);
            // add the transaction to the back stack under the fragment's tag
            if (!fragTransaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            fragTransaction.addToBackStack(PinFragment.TAG);
            fragTransaction.commit();
        }
    };

    /**
     * TargetApi(23) only tells lint to accept API 23 calls here; it adds no check at runtime.
     */
    @Override
    @TargetApi(23)
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState)
    {
        View scannerView = inflater.inflate(R.layout.fp_scanner_fragment, container, false);
        ((TextView)scannerView.findViewById(R.id.loginheader_tv)).setText(StringResources.getString(139));
        ((TextView)scannerView.findViewById(R.id.touchsensor_tv)).setText(StringResources.getString(899));
        pinToLoginButton = ((Button) scannerView.findViewById(R.id.pin_to_login_button));
        pinToLoginButton.setText(StringResources.getString(900));

        pinToLoginButton.setOnClickListener(proceedListener);

        return scannerView;

    }

    /**
     * Required by BaseDialogFragment; every dialog button callback is ignored on this screen.
     */
    @Override
    public void onDialogClick(DialogInterface dialogInterface, int whichBtn,
                                      int mCurDiagId) {
        // Nothing to do.
    }


}
