/*
 * Click listener bound to a DashboardFragment and a container id. Id 0 opens the QR scanner with
 * request code 101; any other id opens cached offers or requests them.
 */
package app.dashboard;

import android.view.View;

import app.delivery.ArrayUtils;

public final class OfferClickListener implements View.OnClickListener {
    public final int containerId;
    public final DashboardFragment activity;

    public OfferClickListener(DashboardFragment activity, int containerId) {
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.containerId) {

            case 0: {
                int mode = DashboardFragment.DEFAULT_STATE;
                ArrayUtils.startQrScanner(activity.getActivity(), 101);
                return;
            }

            default: {
                // Offers count as cached only when rewardsData and its offer list are non-null and
                // the list is non-empty. Otherwise requestOffers(718) is called instead.
                if (activity.rewardsData != null && activity.rewardsData.getOffers() != null && activity.rewardsData.getOffers().size() > 0) {
                    activity.openOffers(activity.rewardsData);
                } else {
                    activity.requestOffers(718);
                    return;
                }
                return;
            }
        }
    }
}
