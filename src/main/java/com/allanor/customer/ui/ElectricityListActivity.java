/*
 * Shows the customer's electricity token history as a paged list. onCreate builds an
 * ElectricityPaymentModel with the customer's mobile number and application id, stores it in the
 * application's shared slot and loads page 1. loadPage sets the page number on that same object,
 * marks a load in progress and asks the repository for token history; results come through
 * resultData, observed by an ActivityResultHandler. The loading flag blocks overlapping requests,
 * endReached stops paging after a short page, and failure paths step page back so the next scroll
 * asks for the same page again.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ElectricityPaymentModel;

import app.adapters.ElectricityPaidAdapter;
import app.listeners2.ActivityResultHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import storage.ApiResult;
import util.DateUtils;

public class ElectricityListActivity extends BaseSessionActivity {

    /**
     * Kept as a field because the scroll listener reads visible and total counts from it.
     */
    public LinearLayoutManager layoutManager;
    public ElectricityPaidAdapter adapter;
    /**
     * Set in loadPage and cleared by each notify method; while true, scrolling starts no further
     * request.
     */
    public boolean loading;
    /**
     * Set once a page returns fewer than 9 tokens; after that, scrolling loads nothing more.
     */
    public boolean endReached;
    /**
     * One-based number of the page most recently requested.
     */
    public int page = 1;
    public static final int START_OFFSET = 0;
    public static final int DEFAULT_FLAG = 0;

    public ElectricityPaymentModel paymentModel;

    public MutableLiveData<ApiResult> resultData = new MutableLiveData<>();
    public TransactionRepository presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_list);

        Toolbar toolbar = findViewById(R.id.toolbar_direct_fund);
        toolbar.setTitle(getString(R.string.token_history));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.presenter = new TransactionRepository(resultData);
        Application application = Application.getInstance();
        RecyclerView electricityList = findViewById(R.id.electricityListRv);
        adapter = new ElectricityPaidAdapter();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        electricityList.setLayoutManager(layoutManager);
        electricityList.setAdapter(adapter);
        electricityList.addOnScrollListener(scrollListener);

        // The mobile number is normalised with DateUtils.formatMobileNumber before it goes on the
        // request model.
        String mobileNumber = DateUtils.formatMobileNumber(application.getCustomerMobileNo());
        paymentModel = new ElectricityPaymentModel();
        paymentModel.setMobileNumber(mobileNumber);
        paymentModel.setApplicationId(EotWalletApplication.instance.getAppId());
        // The model goes into the shared slot before the first fetch, and loadPage later changes
        // the page on this same object.
        EotWalletApplication.setModelToTakeAction(paymentModel);

        // The list and paging state are reset before page 1 is requested.
        adapter.tokens.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        endReached = false;
        loadPage(page);

        // The observer is attached after the first request starts; LiveData hands an active
        // observer the latest value, so a result posted earlier is still delivered.
        resultData.observe(this, new ActivityResultHandler(this, 3));
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object o) {
        dismissProgress();
        // The flag is cleared on every outcome so scrolling can trigger the next load.
        loading = false;
        BaseModel baseModel = (BaseModel) o;

        switch (status) {
            case SUCCESS:
                switch (baseModel.getTransactionType()) {
                    case 702:
                        ElectricityPaymentModel electricityPaymentModel = (ElectricityPaymentModel) o;
                        // A page shorter than 9 ends paging: a page of 7 tokens sets endReached,
                        // while a page of exactly 9 lets the next scroll ask for page 2.
                        if (electricityPaymentModel.getPayBillTokenList().isEmpty() || electricityPaymentModel.getPayBillTokenList().size() < 9)
                            endReached = true;
                        // A page-1 result replaces any rows already shown instead of appending to
                        // them.
                        if (adapter.getItemCount() >= 1 && page == 1) {
                            adapter.tokens.clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.tokens.addAll(electricityPaymentModel.getPayBillTokenList());
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            case FAILED:
                // The page number is rolled back but never below 1, so a failed page 3 leaves page
                // at 2 and the next scroll asks for page 3 again.
                if (page > 1) page -= 1;
                break;
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String msg) {
        dismissProgress();
        loading = false;
        if (page > 1) page -= 1;
        switch (status) {
            case SUCCESS:
                break;
            case FAILED:
                // Only a FAILED status shows the message; the page rollback above happens for
                // either status.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void notifyUpdate(String tag, String msg) {

    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception ex) {
        dismissProgress();
        loading = false;
        // Same rollback as notifyFailure, with the exception's localized message shown for FAILED.
        if (page > 1) page -= 1;
        switch (status) {
            case SUCCESS:
                break;
            case FAILED:
                Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearCallback();
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Example: 9 rows loaded, first visible at position 4 and 5 rows on screen gives 4 + 5
            // >= 9, so page 2 is requested. The totalItemCount >= 9 test keeps a short first page
            // from paging, and firstVisibleItemPosition >= 0 excludes the -1 returned when no row
            // is visible.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is visible
            if (!loading && !endReached && visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0 && totalItemCount >= 9) {
                // The page advances before the request, and the failure paths roll it back if that
                // request fails.
                page += 1;
                loadPage(page);
            }
        }
    };

    public final void loadPage(int page) {
        // The page number is written onto the shared model before the request, which is what tells
        // the repository which page to fetch.
        paymentModel.setPageNo(page);
        loading = true;

        String msg = getString(R.string.fetching_data_txt);
        // The progress dialog is posted through the inherited uiHandler; every notify method
        // dismisses it.
        uiHandler.post(new ProgressDialogTask(this, this, msg));

        presenter.requestFetchTokenHistory(ElectricityListActivity.this);

    }
}
