/*
 * Shows vouchers and coupons as cards with name, description, code, minimum purchase and expiry
 * date. Binding compares the current time with each voucher's valid-till time and greys out the
 * texts and icon of expired ones, otherwise using normal colors and the normal icon. The context
 * is replaced by the parent's on each new holder and used for colors, strings and drawables.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.VoucherAndCouponModel;

import util.DateUtils;
import validation.PhoneValidator;

import java.util.Calendar;
import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<VoucherAndCouponModel> vouchers;

    public Context context;

    public VoucherAdapter(List<VoucherAndCouponModel> vouchers, VoucherClickListener listener, Context context) {
        this.context = context;
        this.vouchers = vouchers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The field is overwritten with the parent's context, so binding uses the context of the
        // list that created the holder.
        context = parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.adapter_voucher_coupn, null);
        // Sets full width, wrapped height and an 8-pixel margin on all sides, since the view was
        // inflated without a parent.
        RecyclerView.LayoutParams layoutparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(8, 8, 8, 8);
        view.setLayoutParams(layoutparams);

        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoucherViewHolder hold = (VoucherViewHolder) holder;

        // A voucher counts as expired once the current time in milliseconds is past getValid_till;
        // a voucher whose valid-till equals the current time still shows as valid.
        if (Calendar.getInstance().getTimeInMillis() > vouchers.get(position).getValid_till()) {
            Log.d("zzz", "Expired: " + position);

            // Both branches set every text color and the icon, so a recycled card never keeps an
            // expired look from an earlier voucher.
            PhoneValidator.setTextColor(context, R.color.dark_grey_color, hold.offerName);
            PhoneValidator.setTextColor(context, R.color.dark_grey_color, hold.offerInfo);
            PhoneValidator.setTextColor(context, R.color.dark_grey_color, hold.coupon);
            PhoneValidator.setTextColor(context, R.color.dark_grey_color, hold.minPurchase);
            PhoneValidator.setTextColor(context, R.color.dark_grey_color, hold.expireDate);
            hold.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_percentage_grey));
        } else {
            PhoneValidator.setTextColor(context, R.color.black_color, hold.offerName);
            PhoneValidator.setTextColor(context, R.color.black_color, hold.offerInfo);
            // In the valid state only the coupon code uses the receipt value color; the other
            // texts are black.
            PhoneValidator.setTextColor(context, R.color.receipt_value_color, hold.coupon);
            PhoneValidator.setTextColor(context, R.color.black_color, hold.minPurchase);
            PhoneValidator.setTextColor(context, R.color.black_color, hold.expireDate);
            hold.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_percentage));
        }

        hold.offerName.setText(vouchers.get(position).getName());
        hold.offerInfo.setText(vouchers.get(position).getDescription());
        hold.coupon.setText(vouchers.get(position).getCode());
        // Builds text as the minimum purchase label, a colon, the amount, a space and the ssp
        // string, for example label: 500 followed by that currency text.
        hold.minPurchase.setText(context.getString(R.string.minimum_purchase) + ": " + vouchers.get(position).getMin_purchase_amount()
                + " " + context.getString(R.string.ssp));
        // The valid-till time is formatted day first with dashes, as two-digit day, two-digit
        // month and four-digit year.
        hold.expireDate.setText(context.getString(R.string.valid_till) + ": " + DateUtils.formatDate(vouchers.get(position).getValid_till(), "dd-MM-yyyy"));

    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public interface VoucherClickListener {

    }

    /**
     * Looks up each card's views once when the holder is created.
     */
    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView offerName, offerInfo, minPurchase, coupon, expireDate ;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mi_iv_option);
            offerName = itemView.findViewById(R.id.offer_name);
            offerInfo = itemView.findViewById(R.id.offer_info);
            minPurchase = itemView.findViewById(R.id.min_purchase);
            TextView maxDiscount = itemView.findViewById(R.id.max_discount);
            coupon = itemView.findViewById(R.id.coupon);
            expireDate = itemView.findViewById(R.id.expire_date);
        }
    }

}
