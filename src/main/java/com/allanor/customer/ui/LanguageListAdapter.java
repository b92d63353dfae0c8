/*
 * A RecyclerView adapter that lists language names, shows a check mark on the row at
 * selectedPosition and hides the divider on the last row. A row tap passes its position to
 * LanguageSelectListener, but only when Logger2.isClickAllowed agrees. The adapter never changes
 * selectedPosition by itself, so the caller updates the field and refreshes the list to move the
 * check mark.
 */
package com.allanor.customer.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import logging.Logger2;

import com.allanor.customer.R;

import java.util.ArrayList;

public class LanguageListAdapter extends RecyclerView.Adapter {

    public ArrayList<String> languages;
    /**
     * Only the constructor sets it. A value outside the list's range leaves every row unchecked.
     */
    public int selectedPosition = 0;
    public LanguageSelectListener listener;

    public LanguageListAdapter(ArrayList<String> languages, int defaultSelectedOne, LanguageSelectListener listener) {
        this.languages = languages;
        this.selectedPosition = defaultSelectedOne;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout parameters on its root are not
        // resolved against the RecyclerView.
        View v1 = View.inflate(parent.getContext(), R.layout.adapter_language_list, null);
        LanguageViewHolder vh = new LanguageViewHolder(v1, listener);
        return vh;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
        holder.languageText.setText(languages.get(position));
        if(position == selectedPosition) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // With three languages the last index is 2, so only the third row hides its divider.
        int lastIndexForList = languages.size() - 1;
        if(holder.getAdapterPosition() == lastIndexForList) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView languageText;
        public ImageView checkIcon;
        public View dividerView;

        public LanguageViewHolder(View itemView, LanguageSelectListener listener) {
            super(itemView);
            languageText = (TextView) itemView.findViewById(R.id.tv_language);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            dividerView = itemView.findViewById(R.id.divider_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Logger2.isClickAllowed()) {
                        // The position is read when the tap happens, so it follows the row after
                        // insertions or removals; it is RecyclerView.NO_POSITION for a row no
                        // longer bound.
                        listener.onLanguageSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(int selectedPosition);
    }
}
