package app.delivery;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;

import util.StringResources;

/**
 * The screen title of a feature code (the "e7.k" list/screen type of CommonListViewActivity and
 * the screens it opens), from the numbered text table (StringResources). The numbers follow the
 * texts the screens themselves show (e.g. 57 confirm card registration = 86, 58 delete card = 87,
 * 60 add bank account = 366, 61 delete account = 367); a code without a known title gets the
 * app name.
 */
public class ActivityConfig {

    public final int featureCode;

    public ActivityConfig(int featureCode) {
        this.featureCode = featureCode;
    }

    /** The StringResources number of the title, or 0 when the code has none. */
    public static int titleNumber(int featureCode) {
        switch (featureCode) {
            case 2:
                return 18;   // wallet accounts
            case 3:
                return 355;  // bank accounts
            case 4:
                return 356;  // card accounts
            case 6:
            case 7:
                return 60;   // fund transfer
            case 8:
                return 377;  // cheque status
            case 12:
                return 107;  // gift e-money (SMS cash)
            case 16:
                return 119;  // bill payment
            case 22:
                return 355;  // bank accounts (add / delete)
            case 24:
            case 32:
                return 149;  // set default account
            case 30:
                return 84;   // card maintenance
            case 29:
                return 53;   // manage payees
            case 56:
                return 84;   // manage cards
            case 57:
                return 86;   // confirm card registration
            case 58:
                return 87;   // delete card
            case 60:
                return 366;  // add bank account
            case 61:
                return 367;  // delete account
            case 79:
                return 837;  // payees
            case 80:
                return 113;  // delete payee
            case 86:
                return 64;   // exchange rate / currency converter
            default:
                return 0;
        }
    }

    public String getTitle() {
        int number = titleNumber(featureCode);
        String title = number != 0 ? StringResources.get(number) : null;
        if (title == null || title.length() == 0) {
            title = EotWalletApplication.instance != null
                    ? EotWalletApplication.instance.getString(R.string.app_name) : "";
        }
        return title;
    }

    /** The title for the navigation drawer's header (same as getTitle). */
    public String build() {
        return getTitle();
    }
}
