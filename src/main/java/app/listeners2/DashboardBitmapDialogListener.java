package app.listeners2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allanor.customer.ui.DashboardTabActivity;

public class DashboardBitmapDialogListener implements View.OnClickListener {
    public final DashboardTabActivity activity;

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView image = new ImageView(activity);
        image.setImageBitmap(activity.qrBitmap);
        dialog.addContentView(image, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public DashboardBitmapDialogListener(DashboardTabActivity activity) {
        this.activity = activity;
    }
}
