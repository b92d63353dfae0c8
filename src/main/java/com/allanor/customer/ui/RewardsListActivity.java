package com.allanor.customer.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.model.StatementModel;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.adapters.StatementAdapter;
import app.listeners2.ClickHandler;
import json.JsonParser;

import java.util.ArrayList;

/**
 * The points statement (written from its callers): RewardsActivity opens it with the
 * reward summary as JSON in "extra_json". It lists the points earned and spent (StatementAdapter)
 * under the points balance; Redeem opens RedeemActivity with the same summary (ClickHandler kind 4).
 */
public class RewardsListActivity extends BaseSessionActivity {
    public static final int DEFAULT_FLAG = 0;

    public RewardsModel rewardsModel;
    public RecyclerView statementList;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("extra_json")) {
            rewardsModel = JsonParser.fromJson(getIntent().getStringExtra("extra_json"), RewardsModel.class);
        }
        if (rewardsModel == null) {
            rewardsModel = new RewardsModel();
        }

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.points), false);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout content = screen.content;

        Long points = rewardsModel.getRewardPoints();
        ScreenLayouts.label(content, getString(R.string.points) + ": " + (points != null ? points : 0));
        Button redeemButton = ScreenLayouts.button(content, getString(R.string.redeem_point));
        redeemButton.setOnClickListener(new ClickHandler(this, 4));

        ArrayList<StatementModel> statements = new ArrayList<>();
        if (rewardsModel.getListStatement() != null) {
            statements.addAll(rewardsModel.getListStatement());
        }
        emptyView = ScreenLayouts.label(content, getString(R.string.not_available_txt));
        emptyView.setVisibility(statements.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
        statementList = ScreenLayouts.list(content);
        // Amounts here are points, not money.
        statementList.setAdapter(new StatementAdapter(statements, false));
    }
}
