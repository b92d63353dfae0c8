/*
 * Shows a flat list of Questionnaire entries in a RecyclerView, each as either a section header or
 * a question-and-answer row. getItemViewType picks the kind from whether the entry's answer text
 * is non-empty, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the
 * row by checking the holder's class. The public questions list starts empty; callers fill it
 * directly, and changes appear only after the adapter is notified.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.Questionnaire;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Questionnaire> questions = new ArrayList<>();
    /**
     * Any other view type produces a header row, and headers use type 0. This value must stay
     * non-zero to keep the two kinds apart.
     */
    public int questionViewType = 1;

    @Override
    public int getItemViewType(int position) {
        // entries with an answer are questions, the others are section headers
        return questions.get(position).getA().length() > 0 ? questionViewType : 0;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == questionViewType) {
            return new FaqViewHolder(View.inflate(parent.getContext(), R.layout.adapter_faqs, null));
        } else {
            return new HeaderViewHolder(View.inflate(parent.getContext(), R.layout.adapter_item_header, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding indexes the list by the holder's adapter position rather than the position
        // argument. The two match when no data change is pending.
        int holderPosition = holder.getAdapterPosition();
        // The holder's class, not the entry, chooses the branch. A header row shows only the
        // entry's question text, in headerView.
        if(holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerView.setText(questions.get(holderPosition).getQ());
        } else {
            ((FaqViewHolder)holder).questionView.setText(questions.get(holderPosition).getQ());
            ((FaqViewHolder)holder).answerView.setText(questions.get(holderPosition).getA());
        }
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView, answerView;

        public FaqViewHolder(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(R.id.tv_a);
            questionView = itemView.findViewById(R.id.tv_q);
            itemView.findViewById(R.id.divider);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.header);
        }
    }
}
