/*
 * Static helpers for the wallet screens: amount formatting with a currency suffix, adding a
 * balance to formatted earnings, a select prompt for spinner arrays, a throttle for repeated
 * clicks, a random letter string and a short vibration. Localized text comes from the
 * EotWalletApplication instance, and the click throttle keeps its time in that class's startTime.
 */
package app.ui2;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class WalletUtils {


    /**
     * Returns a new array one longer than arr, with the localized select string first: ["A","B"]
     * becomes [select, "A", "B"].
     */
    public static String[] prependSelectOption(String[] arr){
        List<String> list = new ArrayList<>();
        list.add(0, EotWalletApplication.instance.getString(R.string.select));
        list.addAll(Arrays.asList(arr));
        return  list.toArray(new String[list.size()]);
    }


    public static String formatCurrency(Double amount) {
        // Groups thousands and keeps up to two decimals without trailing zeros, using the default
        // locale's symbols: 1234.5 gives "1,234.5" followed by a space and the suffix the app
        // variant picks.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");

        String currencyTxt;
        if(EotWalletApplication.instance.isSspApp()) {
            currencyTxt = EotWalletApplication.instance.getString(R.string.currency_txt);
        } else {
            currencyTxt = EotWalletApplication.instance.getString(R.string.currency_usd_txt);
        }
        return String.format("%s%s",
                decimalFormat.format(amount), " ".concat(currencyTxt));
    }


    /**
     * Strips either currency suffix from earnings, and treats an empty string as 0. Any parse
     * failure leaves the result at 0. Grouping commas are removed before parsing, so "1,234.5"
     * gives 1234.5.
     */
    public static String addAmounts(String balance, String earnings)
    {
        double parsedEarnings = 0.0;
        double parsedBalance = 0.0;
        String currencyTxt="";
        try{
            if(!TextUtils.isEmpty(balance)) {
                parsedBalance = Double.valueOf(balance);
            }
            if(!TextUtils.isEmpty(earnings)) {
                if (earnings.contains(EotWalletApplication.instance.getString(R.string.currency_txt))) {
                    currencyTxt = EotWalletApplication.instance.getString(R.string.currency_txt);
                    earnings = earnings.replace(currencyTxt, "");
                } else if(earnings.contains(EotWalletApplication.instance.getString(R.string.currency_usd_txt))){
                    currencyTxt = EotWalletApplication.instance.getString(R.string.currency_usd_txt);
                    earnings = earnings.replace(currencyTxt, "");
                }
                // Only earnings has commas stripped; balance is parsed as is. Output takes
                // formatCurrency's suffix for the app variant: "100" plus "1,234.5" gives 1334.5,
                // shown as "1,334.5" with that suffix.
                parsedEarnings = Double.valueOf(earnings.replace(",", ""));
            }
            parsedEarnings +=   parsedBalance;
        }catch(Exception e){
            e.printStackTrace();
        }

        return formatCurrency(parsedEarnings);
    }

    public static String randomLetters(){
        Random rand = new Random();
        // Each of the 16 characters is drawn from the 26 lowercase letters with java.util.Random.
        int count = 16;
        String  chars = "qwertyuioplkjhgfdsazxcvbnm";
        char[] text = new char[count];

        for(int i = 0; i < count; i++){
            text[i] = chars.charAt(rand.nextInt(chars.length()));
        }
        return new String(text);
    }

    public static String formatAmountWithCurrency(Double amount, String currencyTxt) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");

        if(TextUtils.isEmpty(currencyTxt)) {
            // Null or empty currency falls back to "SSP".
            currencyTxt = "SSP";

        }
        return String.format("%s%s",
                decimalFormat.format(amount), " ".concat(currencyTxt));
    }

    public static String formatAmountString(String amount){
        // Unlike addAmounts this neither strips commas nor catches errors, so "1,234" throws
        // NumberFormatException.
        return formatCurrency(Double.parseDouble(amount));
    }

    public static boolean isNotEmpty(String query) {
        return query != null && query.length() > 0;
    }

    // Rejects a click that comes within 500 ms of the last accepted one.
    public static boolean isClickAllowed(){
        // elapsedRealtime is monotonic, so wall-clock changes do not affect it. Refused clicks do
        // not reset the time: accepted at 1000 ms, a click at 1300 is refused and one at 1600 is
        // accepted.
        if (SystemClock.elapsedRealtime() - EotWalletApplication.startTime < 500){
            return false;
        }
        EotWalletApplication.startTime = SystemClock.elapsedRealtime();
        return true;
    }

    public static void vibrate(Context mContext) {
        long vibrationMilliSeconds = 100;
        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= 26) {
            // VibrationEffect exists from API 26; older releases use the duration-only overload.
            v.vibrate(VibrationEffect.createOneShot(vibrationMilliSeconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(vibrationMilliSeconds);
        }
    }

}
