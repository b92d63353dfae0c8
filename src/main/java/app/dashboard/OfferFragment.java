package app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.allanor.customer.R;
import com.allanor.customer.model.OfferModel;

/**
 * One page of offers, showing the title, description and image of the OfferModel passed to the
 * constructor.
 */
public class OfferFragment extends Fragment {
    public OfferModel offer;
    public View.OnClickListener clickListener;
    public OfferFragment() {
    }

    public OfferFragment(OfferModel offer, View.OnClickListener clickListener){
        this.offer=offer;
        this.clickListener=clickListener;
        // kept for the page the fragment manager recreates through the no-argument constructor
        Bundle args = new Bundle();
        args.putSerializable("offer", offer);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewpager_fragment_offer,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ImageView img=(ImageView) view.findViewById(R.id.mi_iv_option);
        TextView txt_title = (TextView) view.findViewById(R.id.offer_name);
        TextView txt_description = (TextView) view.findViewById(R.id.offer_info);
        if (offer == null) offer = (OfferModel) requireArguments().getSerializable("offer");
        txt_title.setText(offer.getTitle());
        txt_description.setText(offer.getDescription());
        // A click on the image goes to the listener supplied by the creator; a page the fragment
        // manager recreated gets the one the dashboard gives its offers pager.
        if (clickListener == null) clickListener = new OfferClickListener((DashboardFragment) getParentFragment(), 1);
        img.setOnClickListener(clickListener);
        // Glide loads the image URL into the view, tied to the lifecycle of the activity.
        Glide.with(getActivity())
                .load(offer.getImage_url())
                .into(img);


    }
}
