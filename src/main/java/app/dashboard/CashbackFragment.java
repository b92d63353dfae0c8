/*
 * Shows a list of cashback offers that reach this dialog fragment as JSON in its arguments.
 * onCreate turns the "extra_json" argument into a RewardsModel. onViewCreated then passes that
 * model's cashback offers to a CashBackAdapter in a vertical list, with this fragment as the offer
 * click listener.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.RewardsModel;
import app.adapters.CashBackAdapter;
import app.error.CodedException;
import json.JsonParser;

public class CashbackFragment extends BaseDialogFragment implements CashBackAdapter.OfferClickListener {

    public RecyclerView recyclerView;
    /**
     * Set only in onCreate; onViewCreated reads its cashback offers.
     */
    public RewardsModel rewards;

    /**
     * Without arguments, or when the JSON cannot be parsed, rewards stays null, and onViewCreated needs it
     * set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            try {
                String json = args.getString("extra_json");
                rewards = JsonParser.fromJson(json, RewardsModel.class);
            } catch (Exception e) {
                // Parse errors are only printed, so the fragment goes on to create its view.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; the fragment machinery adds it to container.
        return inflater.inflate(R.layout.fragment_cashback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.cashbackRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports offer clicks back to this fragment through
        // CashBackAdapter.OfferClickListener.
        recyclerView.setAdapter(new CashBackAdapter(rewards.getCashBackOffers(), this));
    }

    /**
     * Dialog button clicks are ignored.
     */
    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {

    }
}
