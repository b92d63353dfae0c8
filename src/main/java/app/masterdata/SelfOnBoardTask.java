package app.masterdata;

import com.allanor.customer.model.SelfOnBoardMasterData;

import java.util.List;

public class SelfOnBoardTask implements Runnable {

    public final ActivateActions repository;
    public final SelfOnBoardMasterData selfOnBoardData;

    public SelfOnBoardTask(ActivateActions repository,
                           SelfOnBoardMasterData selfOnBoardData) {
        this.repository = repository;
        this.selfOnBoardData = selfOnBoardData;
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

                List<String> idTypes = selfOnBoardData.getIdTypes();
                for (String idType : idTypes) {
                    ActivateActions.storeIdType(repository, idType);
                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
