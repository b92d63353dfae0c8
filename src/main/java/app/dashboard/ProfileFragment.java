/*
 * Shows the current customer's name, mobile number and country from Application, and a QR code
 * built from the ISD code and mobile number. onCreateView fills the text fields, builds the text
 * "country=<isd>\nmobileno=<mobile>" and encodes it with ZXing. The bit matrix is then copied
 * pixel by pixel into a black-and-white bitmap for the ImageView.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ProfileFragment extends BaseDialogFragment {
    /**
     * Holds the class's full name. TAG has the same value.
     */
    public static final String TAG13 = ProfileFragment.class.getName();
    public static final String TAG = TAG13;
    public TextView nameView;
    public TextView mobileView;
    public TextView countryView;
    public ImageView qrCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan the window so the focused view stays visible when the keyboard is shown
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        nameView = view.findViewById(R.id.customer_name_tv);
        mobileView = view.findViewById(R.id.mobile_no_tv);
        countryView = view.findViewById(R.id.country_name_tv);
        qrCodeView = view.findViewById(R.id.qr_code_imageview);

        Application application = Application.getInstance();
        nameView.setText(application.getCustomerName());
        // When the number or country is null, the layout's own text stays in place.
        if (application.getCustomerMobileNo() != null) {
            mobileView.setText(application.getCustomerMobileNo());
        }
        if (application.getCustomerCountryName() != null) {
            countryView.setText(application.getCustomerCountryName());
        }

        // When the mobile number is missing, the text ends with "mobileno=" and nothing after it.
        String qrCodeData = "country=" + application.getCoustomerCountryIsdCode() + "\nmobileno=" +
                (application.getCustomerMobileNo() != null ? application.getCustomerMobileNo() : "");

        QRCodeWriter encoder = new QRCodeWriter();
        Bitmap bitmap;
        try {
            // A requested size of 0 x 0 makes ZXing return the QR code at its smallest module
            // size, quiet zone included.
            BitMatrix result = encoder.encode(qrCodeData, BarcodeFormat.QR_CODE, 0, 0);
            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row. With width 29, point (3, 2) goes to index 2*29+3 =
                // 61.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // A set module becomes opaque black and any other module opaque white, in
                    // ARGB.
                    pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // An encoding failure is rethrown unchecked, so creating the view fails with it.
            throw new IllegalStateException("Failed to create QR image"
                    + " from text due to underlying exception", e);
        }

        qrCodeView.setImageBitmap(bitmap);

        return view;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {

    }


}
