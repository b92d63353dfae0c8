package app.listeners2;

import android.view.View;
import android.widget.AdapterView;

import com.allanor.customer.ui.GovernmentPaymentActivity;

public final class GovernmentTaxSelectionListener implements AdapterView.OnItemSelectedListener {
    public final GovernmentPaymentActivity activity;

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        // position 0 is the placeholder entry, so sub-categories start at index i - 1
        activity.selectedSubCategory = (i == 0 ? null : (activity.selectedCategory) == null || activity.selectedCategory.getTaxSubSubCategories() == null ? null : (activity.selectedCategory.getTaxSubSubCategories()).get(i - 1));

        if(activity.selectedSubCategory != null) {
            ((activity.binding).taxCodeField).setText(activity.selectedSubCategory != null ? (activity.selectedSubCategory.getTaxCode()) : null);

        } else {
            ((activity.binding).taxCodeField).clearFocus();
            ((activity.binding).taxCodeField).getText().clear();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    public GovernmentTaxSelectionListener(GovernmentPaymentActivity activity) {
        this.activity = activity;
    }
}
