/*
 * Shows a two-column grid of maintenance options. A tap opens a screen, starts a profile sync or
 * shows a coming-soon toast. onCreateView creates the Application reference and the
 * WalletRepository presenter; onViewCreated builds the options from the application type, and
 * onOptionClick maps the tapped title back to an action. The sync reports back through the
 * ResultListener methods. Those wrap their work in runOnUiThread, so they also work when called
 * from another thread, and each one dismisses progress before showing a dialog. onDestroyView
 * clears the presenter's listener field.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WalletOptionAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import options.OptionItem;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.ui.CommonListViewActivity;
import com.allanor.customer.ui.ConfigureDeviceActivity;
import com.allanor.customer.ui.ProfileManagementActivity;

import java.util.ArrayList;

public class MaintenanceFragment extends BaseDialogFragment implements ResultListener, WalletOptionAdapter.OptionClickListener {


    /**
     * Created in onCreateView and used only for the profile sync. Its listener is cleared in
     * onDestroyView.
     */
    public WalletRepository presenter;
    public Application application;

    /**
     * Matches the tapped option's title (its key) against the same StringResources entries used to build the
     * grid in onViewCreated. A key changed in one place must be changed in the other. A key with
     * no match does nothing.
     */
    @Override
    public void onOptionClick(OptionItem option, View view) {
        // Left unassigned on the branches that return early. Every branch that falls through
        // assigns it before startActivity.
        Intent intent  ;
                // The four list options all open CommonListViewActivity and differ only in the
                // integer under the "e7.k" extra: 29, 30, 22 or 24.
                if (option.title.equals(StringResources.get(53))) {
                    intent = new Intent(getHostActivity(), CommonListViewActivity.class);
                    intent.putExtra("e7.k", 29);
                } else if (option.title.equals(StringResources.get(84))) {
                    intent = new Intent(getHostActivity(), CommonListViewActivity.class);
                    intent.putExtra("e7.k", 30);
                } else if (option.title.equals(StringResources.get(365))) {
                    intent = new Intent(getHostActivity(), CommonListViewActivity.class);
                    intent.putExtra("e7.k", 22);
                } else if (option.title.equals(StringResources.get(149))) {
                    intent = new Intent(getHostActivity(), CommonListViewActivity.class);
                    intent.putExtra("e7.k", 24);
                } else if (option.title.equals(StringResources.get(322))) {
                    showProgress(getHostActivity(), getResString(R.string.synchronizing_profile));
                    // Returns without starting an activity. The progress shown above is dismissed
                    // in notifyFailure, notifyUpdate or notifyException.
                    presenter.updateProfile(this, true);
                    return;
                } else if (option.title.equals(StringResources.get(854))) {
                    intent = new Intent(getHostActivity(), ProfileManagementActivity.class);
                } else if (option.title.equals(StringResources.get(313))) {
                    intent = new Intent(getHostActivity(), ConfigureDeviceActivity.class);
                } else if (option.title.equals(StringResources.get(148)) || option.title.equals(StringResources.get(915))) {
                    Toast.makeText(getHostActivity(), getResString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
        getHostActivity().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView assigns a new presenter for the next view, so only the presenter of the
        // view being torn down is affected.
        presenter .listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_maintenance_services);
        Context context = view.getContext();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.wallet_option_layout_animation);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLayoutAnimation(controller);

        // application is assigned in onCreateView, which runs before onViewCreated, so it is set
        // here.
        int appType = application.getApplicationType();
        ArrayList<OptionItem> dataList = new ArrayList<>();
        // Six options always appear. Application type 2 adds configure-device and
        // profile-management, for eight options; any other type adds one, for seven.
        dataList.add(new OptionItem(StringResources.get(53), R.drawable.baseline_supervisor_account_black_48));
        dataList.add(new OptionItem(StringResources.get(365), R.drawable.baseline_person_add_black_48));
        dataList.add(new OptionItem(StringResources.get(148), R.drawable.baseline_add_comment_black_48));
        dataList.add(new OptionItem(StringResources.get(322), R.drawable.baseline_sync_black_48));
        dataList.add(new OptionItem(StringResources.get(84), R.drawable.ic_credit_card_black_48dp));
        dataList.add(new OptionItem(StringResources.get(149), R.drawable.ic_payee_transfer_48));

        if (appType == 2) {
            OptionItem option = new OptionItem(StringResources.get(313), R.drawable.ic_configure_device_48);
            dataList.add(option);
            OptionItem option3 = new OptionItem(StringResources.get(854), R.drawable.baseline_assignment_ind_black_48);
            dataList.add(option3);
        } else {
            OptionItem option = new OptionItem(StringResources.get(915), R.drawable.baseline_playlist_add_check_black_48);
            dataList.add(option);
        }
        WalletOptionAdapter adapter = new WalletOptionAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void notifyResult(ResultStatus result, Object model) {
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus result, String message) {
        // Posted to the main thread because dismissing progress and showing dialogs touch views.
        // result and message are captured by the anonymous class, which is allowed because they
        // are effectively final.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissProgress();
                    com.orhanobut.dialogplus.OnClickListener listener;
                    // SUCCESS and FAILED get dialogs with different titles. Any other status only
                    // dismisses the progress.
                    if (result == ResultListener.ResultStatus.SUCCESS) {
                        listener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus controller, View clickView) {
                                int viewId = clickView.getId();
                                if (viewId == R.id.positive_btn) {
                                    controller.dismiss();
                                }
                            }
                        };
                        AlertHelper.showDialogPositive(getHostActivity(), StringResources.get(812), message, StringResources.get(3), listener);
                    } else if (result == ResultListener.ResultStatus.FAILED) {
                        listener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus controller, View clickView) {
                                int viewId = clickView.getId();
                                if (viewId == R.id.positive_btn) {
                                    controller.dismiss();
                                }
                            }
                        };
                        AlertHelper.showDialogPositive(getHostActivity(), StringResources.get(811), message, StringResources.get(3), listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertHelper.showDismissableDialog(getHostActivity(), StringResources.get(812), e.getMessage());
                }
            }
        });
    }

    @Override
    public void notifyUpdate(String title,String message) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sync's progress is dismissed before the retry dialog appears.
                dismissProgress();
                showRetryDialog(title, message);
            }
        });
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {

    }

    @Override
    public void notifyException(ResultStatus result, Exception exception) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Only EXCEPTION shows a dialog; any other status just dismisses progress.
                if (result == ResultStatus.EXCEPTION) {
                    com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus controller, View clickView) {
                            int viewId = clickView.getId();
                            if (viewId == R.id.positive_btn) {
                                controller.dismiss();
                            }
                        }
                    };
                    AlertHelper.showDialogPositive(getHostActivity(), StringResources.get(811), exception.getMessage(), StringResources.get(3), listener);

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_maintenance, container, false);
        enableOptionsMenu(true);
        // Both are created here, before onViewCreated reads application and before onOptionClick
        // can use presenter.
        application = Application.getInstance();
        presenter = new WalletRepository();
        return rootView;
    }


}
