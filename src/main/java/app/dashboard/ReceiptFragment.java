/*
 * Shows a transaction receipt built from text passed in the arguments and lets the user print it
 * on a Bluetooth device. newInstance stores the text, onCreate reads it back, and onViewCreated
 * parses it into rows: the first row fills the header and later rows become label and value views.
 * The print button is wired only for two application types. Printing needs a device id, which is
 * asked for and saved to shared preferences when missing; registerDevice then sets up the shared
 * DeviceController and a PrintTask is started with this fragment. The host activity must implement
 * ReceiptButtonListener and is cast to BaseSessionActivity by the device callbacks.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.AlertHelper;
import app.ui2.ParserUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.ui.BaseSessionActivity;

import device.error.DeviceException;
import device.print.DeviceCallback;
import device.print.DeviceController;
import device.print.PrintTask;

import com.orhanobut.dialogplus.DialogPlus;
import util.StringResources;
import bluetooth.BluetoothHandler;
import bluetooth.DeviceSession;

import java.util.ArrayList;

public class ReceiptFragment extends BaseDialogFragment implements View.OnClickListener, DeviceCallback {

    public static final String TAG23 = ReceiptFragment.class.getName();
    public static final String TAG = TAG23;

    /**
     * Receives one inflated row view for each receipt line after the header.
     */
    public LinearLayout rowsContainer;
    /**
     * Raw receipt text from the receipt_details argument. If it is null or empty no rows are
     * built, and it is also the text cached for printing.
     */
    public String receiptDetails;
    public Button menuButton;
    public Button printButton;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; onClick checks it for null
     * before use.
     */
    public ReceiptButtonListener listener;

    public TextView headerTitle;


    public ReceiptFragment() {
    }

    /**
     * The DeviceCallback methods cast the host activity to BaseSessionActivity to use its progress
     * dialog, so the fragment must live in such an activity whenever a print task reports back.
     */
    @Override
    public void showStatus(String status) {
        ((BaseSessionActivity)getActivity()).showProgress(getActivity(), status);
    }

    @Override
    public void onResult(final int requestCode, final String message) {
        ((BaseSessionActivity)getActivity()).dismissProgress();
        final com.orhanobut.dialogplus.OnClickListener dialogListener =
                new com.orhanobut.dialogplus.OnClickListener() {

                    @Override
                    public void onClick(DialogPlus dialog, final View view) {

                        if (view.getId() == R.id.positive_btn) {
                            dialog.dismiss();
                            // Only request code 1 restarts the dashboard after the user confirms;
                            // any other code just closes the dialog.
                            if(requestCode == 1)
                                ((BaseSessionActivity)getActivity()).restartDashboard();
                        }
                    }
                };
        AlertHelper.showDialogPositive(getActivity(), StringResources.getString(160),
                message,
                StringResources.getString(3), dialogListener);
    }

    @Override
    public void onProgress(String message) {}

    /**
     * Implemented by the host activity; onClick calls onPrint when the menu button is pressed.
     */
    public static interface ReceiptButtonListener {
        public void onPrint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            receiptDetails = arguments.getString("receipt_details");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_receipt, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        menuButton = (Button) view.findViewById(R.id.button_menu);
        headerTitle = (TextView) view.findViewById(R.id.header_title);
        menuButton.setOnClickListener(this);

        Application application = Application.getInstance();
        // Only application types 1 and 2 get a wired print button. Otherwise the whole right
        // button container is hidden and printButton stays null, so the print branch in onClick is
        // never taken.
        if((application != null && application.getApplicationType() == 1)
                || (application != null && application.getApplicationType() == 2)){
            printButton = (Button) view.findViewById(R.id.button_print);
            printButton.setOnClickListener(this);
        }else{
            LinearLayout rightContainer = (LinearLayout) view.findViewById(R.id.right_button_ll);
            rightContainer.setVisibility(View.GONE);
        }
        rowsContainer = (LinearLayout) view.findViewById(R.id.txn_receipt_rows_container_ll);
        //create dynamic views upon receipt details
        if(receiptDetails != null && receiptDetails.length() > 0){
            // Each parsed line is a String array of cells; the first line is the header and every
            // later line becomes at most one row view.
            ArrayList rows = (ArrayList) ParserUtils.parseLines(receiptDetails);
            if(rows.size() > 0){
                for(int rowIndex = 0; rowIndex < rows.size(); rowIndex++){
                    String[] row = (String[]) rows.get(rowIndex);
                    LayoutInflater inflator = LayoutInflater.from(getActivity());
                    View rowView = inflator.inflate(R.layout.fragment_txn_receipt_row, null);
                    if(rowIndex == 0){

                        //this is the header
                        String heading = row[0];
                        // Only the first cell of the header line is used; if it is blank, the
                        // layout's default title stays.
                        heading = heading.trim();
                        System.out.println("heading = " + heading);
                        if (!TextUtils.isEmpty(heading)){
                            headerTitle.setText(heading);
                            Typeface typeface = Typeface.create("sans-serif-light", Typeface.BOLD);
                            headerTitle.setTypeface(typeface);
                        }

                    }else{
                        boolean isEmptyRow = false;
                        int emptyVal = -1;
                        if(row != null){
                            // labelCounterVal is -1 when the next non-empty cell is a label and 0
                            // when it is a value. An empty cell marks the row as empty, stores the
                            // counter in emptyVal and then increments it. For the row
                            // {"Amount","100"}, the label reads "Amount - " and the value reads
                            // "100".
                            int labelCounterVal=-1;
                            for (int i=0; i<row.length; i++ ) {
                                String value = row[i];
                                value = value.trim();
                                if(!TextUtils.isEmpty(value)){
                                    if (labelCounterVal==-1){
                                        TextView rowLabel =
                                                (TextView) rowView.findViewById(R.id.txn_receipt_row_label_tv);
                                        rowLabel.setText(String.format("%s - ", value));
                                        // Row index 3 is drawn bold in both its label and its
                                        // value.
                                        if(rowIndex==3){
                                            Typeface face = rowLabel.getTypeface();
                                            rowLabel.setTypeface(face, Typeface.BOLD);

                                        }
                                        labelCounterVal++;
                                    }else {
                                        //row value
                                        TextView rowValue =
                                                (TextView) rowView.findViewById(R.id.txn_receipt_row_value_tv);
                                        rowValue.setText(value.trim());
                                        if(rowIndex==3){
                                            Typeface face = rowValue.getTypeface();
                                            rowValue.setTypeface(face, Typeface.BOLD);
                                        }
                                        labelCounterVal=-1;
                                    }
                                }else{
                                    isEmptyRow = true;
                                    emptyVal=labelCounterVal;
                                    labelCounterVal++;
                                }
                            }
                        }
                        // A row without empty cells is added as built; a null row also lands here
                        // and adds a blank row view. A row with any empty cell is rebuilt from a
                        // fresh view instead.
                        if(!isEmptyRow){
                            rowsContainer.addView(rowView);
                        }else{
                            inflator = LayoutInflater.from(getActivity());
                            rowView = inflator.inflate(R.layout.fragment_txn_receipt_row, null);
                            // For the row {"Details","",""}, emptyVal ends at 1, so the row
                            // becomes a bold label that shows only "Details". For the row
                            // {"Note",""}, emptyVal ends at 0, so the row is dropped, and so is
                            // any row whose first cell is empty.
                            if(emptyVal>0) {
                                TextView labelText =
                                        (TextView) rowView.findViewById(R.id.txn_receipt_row_label_tv);
                                labelText.setText(row[0].trim());
                                Typeface face = labelText.getTypeface();
                                labelText.setTypeface(face, Typeface.BOLD);
                                rowsContainer.addView(rowView);
                            }

                        }


                    }
                }}
        }
    }


    @Override
    public void onAttach(final Context activity) {

        super.onAttach(activity);
        try {
            // The host activity must implement ReceiptButtonListener; otherwise attaching fails
            // with a ClassCastException whose message is built from the activity's toString.
            listener = (ReceiptButtonListener) getActivity();
        }
        catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnTxnReceiptScreenButtonClickListener");
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // Cleared so that onClick no longer calls back into a detached activity.
        listener = null;
    }

    @Override
    public void onClick(final View v) {
        // The menu button calls onPrint on the listener.
        if (v == menuButton) {
            if (listener != null) {
                listener.onPrint();
            }
        } else if(v == printButton){
            String serialNo = Application.getInstance().getDeviceId();
            // The receipt text is cached on the application instance before either print path,
            // including the path that first asks for a device id.
            EotWalletApplication.instance.cachedText = receiptDetails;
            // With a stored device id, the device is registered and a print task starts at once;
            // otherwise the user is first asked to enter an id.
            if(serialNo != null && serialNo.length() > 0){
                registerDevice();
                new PrintTask(this).execute();
            }else{
                //ask for serial no of the device
                final com.orhanobut.dialogplus.OnClickListener listener =
                        new com.orhanobut.dialogplus.OnClickListener() {

                            @Override
                            public void onClick(DialogPlus dialog, final View view) {

                                if(view.getId() == R.id.positive_btn){
                                    dialog.dismiss();
                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    View deviceConfigView = inflater.inflate(R.layout.config_device_dialog, null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setView(deviceConfigView);

                                    TextInputLayout layout = (TextInputLayout) deviceConfigView.findViewById(R.id.input_layout_device_id);
                                    layout.setHint(StringResources.getString(910));

                                    final EditText deviceIdEdit = (EditText) deviceConfigView.findViewById(R.id.device_id_edittext);
                                    Button submitButton = (Button) deviceConfigView.findViewById(R.id.submit);
                                    // The layout's own submit button is hidden because the
                                    // dialog's OK and Cancel buttons drive the flow.
                                    submitButton.setVisibility(View.GONE);

                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String serial = deviceIdEdit.getText().toString();
                                            // The entered id is set on Application even when it is
                                            // empty. Only a non-empty id is saved to the
                                            // preferences file and leads to registration and
                                            // printing; an empty id only shows a toast.
                                            Application.getInstance().setDeviceId(serial);
                                            if(serial.length() > 0){
                                                SharedPreferences preferences= getActivity().getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor deviceEditor = preferences.edit();
                                                deviceEditor.putString("DEVICE_ID", Application.getInstance().getDeviceId());

                                                deviceEditor.apply();
                                                dialog.dismiss();
                                                registerDevice();
                                                new PrintTask(ReceiptFragment.this).execute();
                                            }else{

                                                Toast.makeText(getActivity(), StringResources.getString(328), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setTitle(StringResources.getString(313));
                                    builder.create().show();
                                }
                            }
                        };

                AlertHelper.showDialogPositive(getActivity(), StringResources.getString(313),
                        StringResources.getString(911),
                        StringResources.getString(3), listener);
            }
        }
    }


    public final void registerDevice() {
        try {
            // When getInstance returns null, the static instance field is checked on its own: if
            // it is null, a new DeviceController is built with the id and a new BluetoothHandler;
            // otherwise its session gets the new address and handler. When getInstance is
            // non-null, the current device id is registered on it instead.
            if(DeviceController.getInstance() == null) {
                String deviceId = Application.getInstance().getDeviceId();
                BluetoothHandler connector =
                        new BluetoothHandler(EotWalletApplication.instance);
                DeviceController controller = DeviceController.instance;
                if(controller == null)
                    DeviceController.instance = new DeviceController(deviceId, connector);
                else{
                    DeviceSession session = controller.session;
                    session.address = deviceId;
                    session.handler = connector;
                }

            }else{
                DeviceController.getInstance().registerDevice(Application.getInstance().getDeviceId());
            }

        } catch (DeviceException ex) {
            // A DeviceException is only printed, so both callers still start the print task after
            // a failed registration.
            ex.printStackTrace();
        }
    }


    public static ReceiptFragment newInstance(String receiptDetails){
        ReceiptFragment fragment = new ReceiptFragment();
        Bundle extras = new Bundle();
        // This argument key must match the one read in onCreate.
        extras.putString("receipt_details", receiptDetails);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Dialog clicks routed through this callback are ignored here.
     */
    @Override
    public void onDialogClick(DialogInterface dialog, int which, int position) {

    }

}
