/*
 * Shows one campaign message in a page inflated from the campaign message layout. The text comes
 * from the constructor and is also stored in the arguments bundle, so an instance rebuilt through
 * the no-argument constructor reads it back in onViewCreated.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.customer.R;

public class CampaignMessageFragment extends androidx.fragment.app.Fragment {

    public String message;

    public CampaignMessageFragment() {
    }

    public CampaignMessageFragment(String message, View.OnClickListener okClickListener) {
        this.message = message;
        // kept for the page the fragment manager recreates through the no-argument constructor
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.adapter_campaign_message, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView winMessage = view.findViewById(R.id.tv_option);
        // A null field means the fragment was rebuilt without the message; requireArguments throws
        // if no arguments bundle was set.
        if (message == null) message = requireArguments().getString("message");
        winMessage.setText(message);
    }
}
