/*
 * Full-screen dialog that lists a mini statement. The MiniStatement is taken from the
 * application-wide model slot, which the caller must fill beforehand. onCreateView shows its
 * current balance and hands its transactions to a MiniStatementAdapter, and onStart stretches the
 * dialog window over the whole screen. Closing the dialog, by the back image or otherwise, also
 * calls the host activity's onBackPressed, so the underlying screen is left as well.
 */
package app.dashboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MiniStatementAdapter;
import app.error.CodedException;
import app.ui2.WalletUtils;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.MiniStatement;

import java.util.ArrayList;
import java.util.List;

public class MiniStatementFragment extends DialogFragment{
   public static final String TAG= MiniStatementFragment.class.getName();

    public MiniStatementFragment() {
    }

    public List<MiniStatement.TransactionDTO> transactions= new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mini_statement_details, container, false);
        try {
            // If a CodedException is thrown in this block, the balance stays unset and
            // transactions stays the empty list, so the list shows no rows.
            MiniStatement miniStatement = (MiniStatement) EotWalletApplication.getModelToTakeAction();
            ((TextView) view.findViewById(R.id.tv_avail_balance)).setText(WalletUtils.formatCurrency(Double.parseDouble(miniStatement.getCurrentBalance())));
            this.transactions = miniStatement.getListOfTxn();
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_back_mini);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here leads to onDismiss, which also moves the activity back.
                    getDialog().dismiss();
                }
            });
            String alias = miniStatement.getAccountAlias();
        }catch(CodedException e){
            e.printStackTrace();
        }
        RecyclerView statementList = view.findViewById(R.id.listview_mini_statement);
        statementList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MiniStatementAdapter statementAdapter = new MiniStatementAdapter();
        // The rows show the currency the statement was asked in, as the balance above them does.
        statementAdapter.currencyCode = EotWalletApplication.instance.getCurrencyName();
        // The adapter copies the elements into its own items list, so replacing transactions later
        // doesn't change the rows.
        statementAdapter.items.addAll(transactions);
        statementList.setAdapter(statementAdapter);
        final Window window = this.getDialog().getWindow();
        if (window != null) {
            // requestFeature must be called before the window's content is set. Here in
            // onCreateView, the dialog has no content yet, so the title bar can still be removed.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (dialog.getWindow() != null) {
                // The size is set in onStart, once the dialog's window exists, so that
                // MATCH_PARENT on both sides makes the dialog fill the screen.
                dialog.getWindow().setLayout(width, height);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity() is null when the fragment is no longer attached, and then the back step is
        // skipped.
        if(getActivity()!=null)
            getActivity().onBackPressed();
    }
}
