/*
 * Shows the items passed in the starting intent's serializable "list" extra as a vertical list. A
 * SummaryAdapter gets its items field filled before it is attached to the RecyclerView.
 */
package com.allanor.customer.ui.summary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;

import adapters.SummaryAdapter;

import java.util.List;

public class SummaryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        RecyclerView summaryRecyclerView = (RecyclerView) findViewById(R.id.rv_summary);
        // use a linear layout manager
        summaryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // specify an adapter
        SummaryAdapter adapter = new SummaryAdapter();
        // The starting intent must carry extras with a "list" entry, and the raw List cast means
        // the element types are not checked here.
        adapter.items = (List) getIntent().getExtras().getSerializable("list");
        adapter.notifyDataSetChanged();
        summaryRecyclerView.setAdapter(adapter);

    }
}
