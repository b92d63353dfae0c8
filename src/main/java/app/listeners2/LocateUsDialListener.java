/*
 * When an item in the Locate Us list is tapped, opens the phone dialer for that address's mobile
 * number with a "0" added in front. The clicked position indexes LocateUs.getAddressList(), so the
 * list must be in the same order as the adapter rows.
 */
package app.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.ui.LocationResultActivity;

public final class LocateUsDialListener implements AdapterView.OnItemClickListener {

    public final LocateUs locateUs;
    public final LocationResultActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        LocateUs locateUs = this.locateUs;
        LocationResultActivity activity = this.activity;
        int PERMISSION_REQUEST = LocationResultActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(locateUs, "$locateUs");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // For a mobile value of "7123456", the URI becomes tel:07123456. A position past the end
        // of the address list throws IndexOutOfBoundsException. ACTION_DIAL only fills in the
        // dialer and does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel",  "0" + ((LocateUs.Address)locateUs.getAddressList().get(position)).getMobile(), null));
        activity.startActivity(intent);
    }

    public LocateUsDialListener(LocateUs locateUs, LocationResultActivity activity) {
        this.locateUs = locateUs;
        this.activity = activity;
    }
}
