package com.allanor.customer.ui.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of a list screen (used by OfferActivity and VoucherActivity): a
 * toolbar at the top and a list filling the rest.
 */
public final class RecyclerScreenBinding {

    public final ConstraintLayout root;
    public final RecyclerView list;
    public final Toolbar toolbar;

    public RecyclerScreenBinding(ConstraintLayout root, RecyclerView list, Toolbar toolbar) {
        this.root = root;
        this.list = list;
        this.toolbar = toolbar;
    }

    public static RecyclerScreenBinding inflate(LayoutInflater inflater) {
        ConstraintLayout root = new ConstraintLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Toolbar toolbar = new Toolbar(inflater.getContext());
        toolbar.setId(View.generateViewId());
        ConstraintLayout.LayoutParams toolbarParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        toolbarParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        toolbarParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(toolbar, toolbarParams);

        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(View.generateViewId());
        ConstraintLayout.LayoutParams listParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        listParams.topToBottom = toolbar.getId();
        listParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        listParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        listParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(list, listParams);

        return new RecyclerScreenBinding(root, list, toolbar);
    }
}
