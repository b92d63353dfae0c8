/*
 * Builds centered message dialogs from the custom_alert_dialog_fragment layout using DialogPlus.
 * Every public method ends in showDialog, which fills in the message and button labels, hides the
 * second button when it has no label, and hands clicks to the caller's listener. Title arguments
 * are accepted, but showDialog takes none, so only the message appears.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.R;

public class AlertHelper {



    public static void showDialog(Context context, String alertMsg, String positiveBtn, String negativeBtn, com.orhanobut.dialogplus.OnClickListener buttonListener, boolean cancelable){
        try{
            LayoutInflater dialogLayoutInflater = LayoutInflater.from(context);
            // Inflated with no parent, so the view is attached only when DialogPlus places it
            // through its ViewHolder.
            View dialog = dialogLayoutInflater.inflate(R.layout.custom_alert_dialog_fragment, null);

            TextView msgHolder = (TextView) dialog.findViewById(R.id.alert_message);
            msgHolder.setText(alertMsg);
            Button positiveButton = null;
            // A null label still shows the positive button, worded with the ok_txt string
            // resource.
            if(positiveBtn != null) {
                positiveButton = (Button) dialog.findViewById(R.id.positive_btn);
                positiveButton.setText(positiveBtn);
            } else {
                positiveButton = (Button) dialog.findViewById(R.id.positive_btn);
                positiveButton.setText(context.getResources().getString(R.string.ok_txt));
            }

            // With no label the second button is set GONE, so it takes no space in the layout.
            if(negativeBtn != null) {
                Button negativeButton = (Button) dialog.findViewById(R.id.negative_btn);
                negativeButton.setText(negativeBtn);
            }else{
                dialog.findViewById(R.id.negative_btn).setVisibility(View.GONE);
            }

            ViewHolder cd = new ViewHolder(dialog);
            DialogPlusBuilder dialogBuilder = DialogPlus.newDialog(context);
            dialogBuilder.setContentHolder(cd);
            // Clicks reach this listener with the dialog and the clicked view; callers tell the
            // buttons apart by view id, as showDismissableDialog does.
            dialogBuilder.setOnClickListener(buttonListener);
            dialogBuilder.setGravity(Gravity.CENTER);
            dialogBuilder.setContentBackgroundResource(android.R.color.transparent);
            dialogBuilder.setCancelable(cancelable);
            DialogPlus dialogController = dialogBuilder.create();
            dialogController.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void showDialogWithResId(Context context,int titleId, String message, String positiveButton, com.orhanobut.dialogplus.OnClickListener buttonListener) {
        // The resolved title is passed on, but showDialogPositive does not hand it to showDialog.
        String titleStr = context.getResources().getString(titleId);
        showDialogPositive(context, titleStr, message, positiveButton, buttonListener);
    }



    public static void showDialogWithResIdTwoButtons(Context context,int titleId, String message, String positiveButton, String negativeButton, com.orhanobut.dialogplus.OnClickListener buttonListener) {
        String titleStr = context.getResources().getString(titleId);
        showDialogTwoButtons(context, titleStr, message, positiveButton, negativeButton, buttonListener);
    }

    public static void showDismissableDialog(Context context,String title, String message){
        try {
            // Both labels are null, which gives one button reading ok_txt and a hidden second
            // button; with cancelable false, the dialog closes only through this listener.
            showDialog(context,message,null,null,new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus cd, View v) {
                    // Either button id dismisses the dialog; clicks on any other view are ignored.
                    int id = v.getId();
                    switch (id) {
                        case R.id.positive_btn:
                        case R.id.negative_btn:
                            cd.dismiss();
                            break;
                    }
                }
            },false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows one button and is never cancelable; a null positiveButton gives the ok_txt label.
     */
    public static void showDialogPositive(Context context, final String title, String message, String positiveButton, com.orhanobut.dialogplus.OnClickListener buttonListener){
        showDialog(context,message,positiveButton,null,buttonListener,false);
    }

    public static void showDialogTwoButtons(Context context, String title, String message, String positiveButton, String negativeButton, com.orhanobut.dialogplus.OnClickListener buttonListener) {

        // Shows both buttons when both labels are non-null and is never cancelable, unlike
        // showCancelableDialog.
        showDialog(context,message,positiveButton,negativeButton,buttonListener,false);
    }

    public static void showCancelableDialog(Context context,String title, String message, String positiveButton, String negativeButton, com.orhanobut.dialogplus.OnClickListener buttonListener, boolean cancelable){
        // Only here does the caller choose cancelable; title is unused.
        showDialog(context, message, positiveButton, negativeButton, buttonListener, cancelable);
    }

    /** A message with one OK button that closes it (showDismissableDialog). */
    public static void showAlert(Context context, String title, String message) {
        showDismissableDialog(context, title, message);
    }

    /** A message with one button handled by buttonListener (showDialogPositive). */
    public static void showAlert(Context context, String title, String message, String positiveButton, com.orhanobut.dialogplus.OnClickListener buttonListener) {
        showDialogPositive(context, title, message, positiveButton, buttonListener);
    }

}
