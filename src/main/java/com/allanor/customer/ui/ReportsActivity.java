/*
 * Lists transaction reports for a chosen date range, loaded page by page as the user scrolls. A
 * Get Reports click validates both dates, builds a ReportsModel, stores it in EotWalletApplication
 * and fetches page 1. fetchPage reads that stored model back, adds the type and head codes, and
 * sends it through TransactionRepository. Replies arrive on the responseData LiveData, whose
 * observer routes them to notifyResult or notifyFailure. The scroll listener and these callbacks
 * share pageNo, loading and lastPageReached, which prevent overlapping requests and stop paging
 * after a short page.
 */
package com.allanor.customer.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ReportsModel;

import app.adapters.AddItemsRunnable;
import app.adapters.ReportsAdapter;
import app.error.CodedException;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui2.WalletUtils;
import util.DateUtils;
import storage.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ReportsActivity extends BaseSessionActivity implements View.OnClickListener {
    public static final int defaultCode = 0;
    public TransactionRepository presenter;
    public ReportsAdapter adapter;
    public LinearLayoutManager layoutManager;
    public EditText fromDateEdit;
    public EditText toDateEdit;
    public TextInputLayout fromDateLayout, toDateLayout;
    public RecyclerView recyclerView;
    /**
     * Page last requested, starting at 1. The scroll listener raises it and failures lower it
     * again.
     */
    public int pageNo = 1;
    /**
     * True while a request is out; the scroll listener sends no new page until a reply clears it.
     */
    public boolean loading;
    public ReportsModel reportsModel;
    public CardView accountCard, reportCard;
    /**
     * The repository posts its replies here, and the observer registered in onCreate handles them.
     */
    public MutableLiveData<ApiResult> responseData = new MutableLiveData<>();
    /**
     * Set once a page returns fewer than nine rows; reset when a new search starts.
     */
    public boolean lastPageReached;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        presenter = new TransactionRepository(responseData);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reports);
        toolbar.setTitle(R.string.reports_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            List<Serializable> list=new ArrayList<>();
            list.add(2);
            list.add("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        accountCard = (CardView) findViewById(R.id.ll_account_layout);
        reportCard = (CardView) findViewById(R.id.report_card_view);
        // The account card is shown only when the session flag is set; otherwise its layout
        // visibility stands.
        if (EotWalletApplication.sessionFlag)
            accountCard.setVisibility(View.VISIBLE);
        fromDateLayout = (TextInputLayout) findViewById(R.id.til_from_date);
        toDateLayout = (TextInputLayout) findViewById(R.id.til_to_date);
        fromDateEdit = (EditText) findViewById(R.id.et_from_date);
        toDateEdit = (EditText) findViewById(R.id.et_to_date);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_reports);
        this.adapter=new ReportsAdapter(this);
        this.layoutManager=new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addOnScrollListener(scrollListener);

        // Editing the from date clears its error and empties the to date. The to date is picked
        // with the from date as its minimum and could otherwise fall before it.
        fromDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable field) {
                fromDateLayout.setError(null);
                toDateEdit.setText("");

            }
        });

        this.responseData.observe(
                this,
                new Observer() {
                    @Override
                    public void onChanged(Object t) {
                        final ApiResult response = (ApiResult) t;
                        // The progress dialog is dismissed for every reply, success or not.
                        dismissProgress();

                        // A failed reply goes to notifyFailure with FAILED, so its message is
                        // toasted and the page count rolled back.
                        if (!response.success) {
                            notifyFailure(ResultListener.ResultStatus.FAILED, response.message);
                            return;
                        }
                        notifyResult(ResultListener.ResultStatus.SUCCESS, response.data);
                    }
                });
    }

    public final void fetchPage(int pageNo, boolean showDialog) {
        this.reportsModel.setPageNo(pageNo);
        loading=true;
        // The dialog appears only for the first fetch from the button; scroll fetches load
        // quietly.
        if (showDialog){
            String message  = getString(R.string.fetching_data_txt);
            uiHandler.post(new BaseSessionActivity.ProgressDialogTask(this, this, message));
        }

        this.presenter.listener = this;
        try {
            if (false) {
                throw (CodedException) null;
            }
            // A new header map holding the application id is made for every request and kept on
            // the repository.
            HashMap<String, String> headers = new HashMap<>();
            this.presenter.headers = headers;
            headers.put("applicationId", EotWalletApplication.instance.getAppId());
            // Reads back the model that onClick stored; the cast fails if anything else was stored
            // there.
            ReportsModel model = (ReportsModel) EotWalletApplication.getModelToTakeAction();
            model.setPageNo(pageNo);
            // Type 134 marks the request as a report; notifyResult handles only replies carrying
            // this type.
            model.setTransactionType(134);
            // User type 1 selects head code 3001, and every other type selects 3031.
            if (EotWalletApplication.instance.getUserType().intValue() == 1) {
                model.setHeadCode(3001);
            } else {
                model.setHeadCode(3031);
            }
            this.presenter.sendRequest(model, "rest/service/txnReports", this.presenter.headers, false);
        } catch (CodedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks are dropped when WalletUtils.isClickAllowed returns false.
        if(!WalletUtils.isClickAllowed()){
            return;
        }


        switch (view.getId()) {
            case R.id.btn_get_reports:
                // A fresh model replaces the old one on each click, even if validation then fails.
                reportsModel=new ReportsModel();
                // Only the first missing date gets an error, and the request is sent only when
                // both dates are filled.
                if(TextUtils.isEmpty(this.fromDateEdit.getText())){
                    this.fromDateLayout.setError(getString(R.string.please_select_date_txt));
                } else if ( TextUtils.isEmpty(this.toDateEdit.getText())){
                    this.toDateLayout.setError(getString(R.string.please_select_date_txt));
                }else {
                    // Both dates use the dd-MM-yyyy form written by the picker. The to and from
                    // dates differ only in the last flag passed to parseDate.
                    reportsModel.setToDate(DateUtils.parseDate(this.toDateEdit.getText().toString(), "dd-MM-yyyy",true));
                    reportsModel.setFromDate(DateUtils.parseDate(this.fromDateEdit.getText().toString(), "dd-MM-yyyy",false));
                    reportsModel.setApplicationId(EotWalletApplication.instance.getAppId());
                    // Stored in the application because fetchPage reads the model from there for
                    // this page and every later one.
                    EotWalletApplication.setModelToTakeAction(this.reportsModel);
                    // The list is emptied and paging reset, so the new range starts again at page
                    // 1.
                    this.adapter.transactions.clear();
                    this.adapter.notifyDataSetChanged();
                    pageNo = 1;
                    lastPageReached=false;
                    fetchPage(this.pageNo, true);
                }
                break;
            case R.id.et_from_date:
                // A minimum of 0 tells showDatePicker to allow dates from five years back.
                showDatePicker(0, fromDateEdit, fromDateLayout);
                break;
            case R.id.et_to_date:
                // Without a from date the from picker opens instead, so the range is always chosen
                // from its start.
                if (TextUtils.isEmpty(this.fromDateEdit.getText()))
                    showDatePicker(0, fromDateEdit, fromDateLayout);
                else {
                    // The from date becomes the earliest selectable to date.
                    showDatePicker(DateUtils.parseDate(this.fromDateEdit.getText().toString(), "dd-MM-yyyy",false), toDateEdit, toDateLayout);
                }
                break;
        }
    }

    public final void showDatePicker(long minDate, EditText editText, TextInputLayout textInputLayout) {
        // The dialog opens on today's date and never allows a date after now.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Starts from the current time of day, then sets year, day and month. monthOfYear
                // is 0-based, so day 5 with month 2 is written as 05-03 followed by the year.
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                c.set(Calendar.MONTH, monthOfYear);
                editText.setText(DateUtils.formatDate(c.getTimeInMillis(), "dd-MM-yyyy"));
                textInputLayout.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // 0 means no minimum was given. The calendar is moved back five years only after the
        // dialog has taken its starting date from it, so the dialog still opens on today.
        if (minDate == 0) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
            datePickerDialog.getDatePicker().setMinDate(
                    calendar.getTimeInMillis());
        } else
            datePickerDialog.getDatePicker().setMinDate(
                    minDate);

        datePickerDialog.show();


    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        this.loading = false;
        BaseModel model = ((BaseModel) result);
        // The reply's message is toasted for the first page only, so loading further pages stays
        // quiet.
        if(pageNo<=1) {
            Toast.makeText(this, model.getMessageDescription(), Toast.LENGTH_SHORT).show();
        }
        if (status == ResultListener.ResultStatus.SUCCESS) {
            if (model.getTransactionType() == 134) {
                ReportsModel reportsModel1 = (ReportsModel) result;
                // A reply with fewer than nine rows, for example seven, marks the last page; nine
                // or more keeps paging open.
                if(reportsModel1.getTransactions().isEmpty()||reportsModel1.getTransactions().size()<9){
                    this.lastPageReached=true;
                }
                // Only the first page decides whether the report card is visible; later pages
                // never hide it.
                if(pageNo==1&&reportsModel1.getTransactions().size()>0) {
                    this.reportCard.setVisibility(View.VISIBLE);
                }else if(pageNo==1&&reportsModel1.getTransactions().size()==0){
                    this.reportCard.setVisibility(View.GONE);
                }
                List<ReportsModel.Transaction> transactions = reportsModel1.getTransactions();
                // Rows are handed to AddItemsRunnable on a new thread instead of being added here.
                new Thread(new AddItemsRunnable(this.adapter, transactions)).start();
            }
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        this.loading=false;
        // The failed page is given back. If page 3 fails, pageNo becomes 2 and the next scroll
        // asks for page 3 again; page 1 is never lowered.
        if (pageNo > 1) pageNo -= 1;
        if (status == ResultListener.ResultStatus.FAILED) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception ex) {
        // Exceptions are handled the same way as failures, toasting the exception's message.
        dismissProgress();
        this.loading=false;
        if (pageNo > 1) pageNo -= 1;
        if (status == ResultListener.ResultStatus.FAILED) {
            Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The repository's callback is cleared when the screen is destroyed.
        this.presenter.clearCallback();
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

            // Loads the next page when the last visible row reaches the end. For example, 9 rows
            // with first visible 3 and 6 on screen give 9 >= 9, so page 2 is fetched. A first
            // position of -1 means no rows are laid out, and fewer than 9 rows means the first
            // page was already short.
            if(!loading && !lastPageReached && (visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0 && totalItemCount>=9) {
                pageNo +=1;
                fetchPage(pageNo, false);
            }
        }
    };

}
