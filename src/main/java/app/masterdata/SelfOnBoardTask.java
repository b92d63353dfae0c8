/*
 * Stores the master data needed for self-onboarding (customer categories, countries and id types)
 * after clearing the master-data tables. It then reports the outcome to an optional listener on
 * the Android main thread. On success, the same SelfOnBoardMasterData is passed back. Any
 * Exception goes to notifyException instead of escaping run. A null data object does nothing and
 * notifies no one.
 */
package app.masterdata;

import android.os.Handler;
import android.os.Looper;

import com.allanor.customer.model.SelfOnBoardMasterData;

import java.util.List;

public class SelfOnBoardTask implements Runnable {

    public final ActivateActions repository;
    public final SelfOnBoardMasterData selfOnBoardData;
    /** Told on the main thread once the lists are stored (the sign-up form reads them). */
    public final ResultListener listener;

    public SelfOnBoardTask(ActivateActions repository,
                           SelfOnBoardMasterData selfOnBoardData, ResultListener listener) {
        this.repository = repository;
        this.selfOnBoardData = selfOnBoardData;
        this.listener = listener;
    }
    @Override
    public void run() {

        try {
            if (selfOnBoardData != null) {
                repository.clearMasterDataTables();

                ActivateActions.storeSelfOnBoardCustomerCategories(repository, selfOnBoardData.getListOfCustomerCategory());



                List<SelfOnBoardMasterData.Country> listOfCountry = selfOnBoardData.getListOfCountry();
                if (listOfCountry != null && listOfCountry.size() > 0) {
                    for (SelfOnBoardMasterData.Country country : listOfCountry) {
                        ActivateActions.storeSelfOnBoardCountry(repository, country);
                        System.out.println("country = " + country.getCountryName());
                        System.out.println("country = " + country.getMobileNumberLength());
                    }
                }

                // The id type list must be non-null; otherwise the NullPointerException reaches
                // the listener as an EXCEPTION result.
                List<String> idTypes = selfOnBoardData.getIdTypes();
                for (String idType : idTypes) {
                    ActivateActions.storeIdType(repository, idType);
                }
                if (listener != null) {
                    // Posting through a main-looper Handler moves the callback off whatever thread
                    // runs this task, so the listener may touch the UI.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.notifyResult(ResultListener.ResultStatus.SUCCESS, selfOnBoardData);
                        }
                    });
                }

            }
        } catch (final Exception e) {
            // e is final so the anonymous Runnable can capture it for delivery on the main thread.
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
                    }
                });
            }
        }
    }
}
