/*
 * Common base for list click handlers: it holds the hosting activity used for navigation, and each
 * subclass must release its references in clear.
 */
package app.listeners;

import android.app.Activity;
import android.widget.AdapterView;

public abstract class BaseItemClickListener implements AdapterView.OnItemClickListener {

    public Activity activity;

    public BaseItemClickListener(Activity activity, int callingRequestCode) {
        this.activity = activity;
    }

    public abstract void clear();
}
