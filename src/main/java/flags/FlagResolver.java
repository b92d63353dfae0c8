package flags;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.CountryModel;

import java.util.Locale;

/**
 * The flag picture of a country: the drawable named "flag_" + the country's
 * ISO code in lower case (flag_ss, flag_ke, ...), as the country picker ships them; the plain
 * placeholder (flag_placeholder) when the app has none for that code.
 */
public final class FlagResolver {

    private FlagResolver() {
    }

    public static int resolveFlag(CountryModel.Country country) {
        if (country == null || country.getCode() == null || country.getCode().trim().isEmpty()
                || EotWalletApplication.instance == null) {
            return 0;
        }
        String name = "flag_" + country.getCode().trim().toLowerCase(Locale.ROOT);
        int flag = EotWalletApplication.instance.getResources().getIdentifier(name, "drawable",
                EotWalletApplication.instance.getPackageName());
        return flag != 0 ? flag : com.allanor.customer.R.drawable.flag_placeholder;
    }
}
