/*
 * Builds an accordion of tappable headers, one per entry in items, and clicking a header closes
 * any other open group. Each header's view id is its index, which the click listener uses to read
 * openStates (0 closed, 1 open) and to find sibling headers with findViewById. Opening a group
 * inserts a container with a dotted progress bar right after the header and starts LoadingTask;
 * three seconds later, addChildRow replaces that container with a child row. The loading flag
 * blocks header clicks while the task runs, and clickedView carries the header from the click to
 * the task.
 */
package app.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.accounts.AccountItem;
import com.allanor.customer.R;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;

public class AccordionFragment extends Fragment {
    public View clickedView;
    public LinearLayout childContainer;
    public boolean loading = false;
    
    public final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // While a load is pending, every click is ignored. Otherwise each other open group is
            // collapsed and the view just after its header, its child container, is removed. For
            // example, with header 0 open the children are H0, C0, H1, H2, and clicking H1 removes
            // C0 before opening H1.
            if (!AccordionFragment.this.loading) {
                for (int i = 0; i < AccordionFragment.this.items.size(); i++) {
                    if (i != id && AccordionFragment.this.openStates[i] == 1) {
                        View collapseView = ((LinearLayout) v.getParent()).findViewById(i);
                        AccordionFragment.this.collapseGroup(collapseView);
                        ((LinearLayout) collapseView.getParent()).removeViewAt(((LinearLayout) collapseView.getParent()).indexOfChild(collapseView) + 1);
                    }
                }
                // A closed header opens and starts loading. An open header is collapsed, and the
                // container that follows it is removed through removeProgressBar.
                if (AccordionFragment.this.openStates[id] == 0) {
                    AccordionFragment.this.openGroup(v);
                } else if (AccordionFragment.this.openStates[id] == 1) {
                    AccordionFragment.this.clickedView = v;
                    AccordionFragment.this.collapseGroup(v);
                    AccordionFragment.this.removeProgressBar(v);
                }
            }
        }
    };
    public int[] openStates;
    public DilatingDotsProgressBar progressBar;
    public List<AccountItem> items;
    public LayoutInflater inflater;
    
    /**
     * Simulates a load. onPreExecute raises the loading flag on the main thread, doInBackground
     * only sleeps for three seconds, and onPostExecute clears the flag and adds the child row
     * under clickedView, swallowing any exception.
     */
    public class LoadingTask extends AsyncTask<Void, Void, Void> {
        public LoadingTask() {
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AccordionFragment.this.loading = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                AccordionFragment.this.loading = false;
                AccordionFragment.addChildRow(AccordionFragment.this, AccordionFragment.this.clickedView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs after loading. It removes the progress container after v, then inserts a fresh
     * list_item container holding one child_list_item row at the same position, v's index plus
     * one.
     */
    public static void addChildRow(AccordionFragment fragment, View v) {
        fragment.removeProgressBar(v);
        fragment.childContainer = (LinearLayout) fragment.inflater.inflate(R.layout.list_item, null);
        LinearLayout rowContainerL = (LinearLayout) fragment.inflater.inflate(R.layout.child_list_item, null);
        fragment.childContainer.addView(rowContainerL);
        ((LinearLayout) v.getParent()).addView(fragment.childContainer, ((LinearLayout) v.getParent()).indexOfChild(v) + 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accordion, container, false);
        LinearLayout mainContainer = (LinearLayout) rootView.findViewById(R.id.mainContainer);
        // items must be assigned before this view is created, since its size sets both the
        // openStates length and the number of headers.
        this.openStates = new int[this.items.size()];
        this.inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        for (int i = 0; i < this.items.size(); i++) {
            View headerView = this.inflater.inflate(R.layout.list_group, null);
            headerView.setId(i);
            ((TextView) headerView.findViewById(R.id.group_title)).setText(this.items.get(i).title);
            headerView.setBackgroundResource(R.drawable.header_bg_inactive);
            headerView.setOnClickListener(this.headerClickListener);
            this.openStates[i] = 0;
            mainContainer.addView(headerView);
        }
        return rootView;
    }

    /**
     * Only resets the arrow, background and state; removing the child container below the header
     * is left to the caller.
     */
    public final void collapseGroup(View v) {
        ((ImageView) v.findViewById(R.id.tag_img)).setImageResource(R.drawable.accordion_right_arrow_icn);
        v.setBackgroundResource(R.drawable.header_bg_inactive);
        this.openStates[v.getId()] = 0;
    }

    private void openGroup(View v) {
        ((ImageView) v.findViewById(R.id.tag_img)).setImageResource(R.drawable.accordion_down_arrow_icn);
        v.setBackgroundResource(R.drawable.header_bg);
        this.openStates[v.getId()] = 1;
        this.childContainer = (LinearLayout) this.inflater.inflate(R.layout.list_item, null);
        this.progressBar = (DilatingDotsProgressBar) this.inflater.inflate(R.layout.dilatingdotsprogressbar, null);
        this.childContainer.addView(this.progressBar);
        // Gravity 1 is Gravity.CENTER_HORIZONTAL, which centres the progress bar in the container.
        this.childContainer.setGravity(1);
        ((LinearLayout) v.getParent()).addView(this.childContainer, ((LinearLayout) v.getParent()).indexOfChild(v) + 1);
        DilatingDotsProgressBar dilatingDotsProgressBar = this.progressBar;
        dilatingDotsProgressBar.showNow();
        this.clickedView = v;
        new LoadingTask().execute(new Void[0]);
    }

    /**
     * Removes whatever view follows v in its parent, not only a progress container. It does
     * nothing until a group has been opened once and progressBar has been set.
     */
    public final void removeProgressBar(View v) {
        if (this.progressBar != null) {
            this.progressBar.hideNow();
            ((LinearLayout) v.getParent()).removeViewAt(((LinearLayout) v.getParent()).indexOfChild(v) + 1);
        }
    }
}
