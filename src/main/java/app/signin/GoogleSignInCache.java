/*
 * Keeps one process-wide reader over a fixed SharedPreferences file and rebuilds the saved sign-in
 * account from it. getInstance creates the single instance under the static lock. getString reads
 * one key under the instance lock. getSavedSignInAccount chains two such reads: the value stored
 * under the default-account key becomes part of the name of the per-account key.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class GoogleSignInCache {
    public static final Lock sLock = new ReentrantLock();
    @GuardedBy(value = "sLk")
    public static GoogleSignInCache instance;
    @GuardedBy(value = "mLk")
    public final SharedPreferences prefs;
    public final Lock mLock = new ReentrantLock();

    public static GoogleSignInCache getInstance(Context context) {
        Objects.requireNonNull(context, "null reference");
        Lock lock = sLock;
        lock.lock();
        try {
            if (instance == null) {
                // Building from the application context keeps the shared instance from holding on
                // to a shorter-lived context that a caller passed in.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            GoogleSignInCache googleSignInCache = instance;
            return googleSignInCache;
        }
        finally {
            sLock.unlock();
        }
    }

    public final String getString(String string) {
        this.mLock.lock();
        try {
            string = this.prefs.getString(string, null);
            return string;
        }
        finally {
            this.mLock.unlock();
        }
    }

    public GoogleSignInAccount getSavedSignInAccount() {
        GoogleSignInAccount account = null;
        // A missing or empty value returns null straight away, with no second read.
        String string = this.getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty((CharSequence)string)) {
            int length = String.valueOf(string).length();
            // The prefix and the colon are exactly 20 characters, so the capacity fits the key; a
            // stored value "abc" gives the key "googleSignInAccount:abc". The two reads take the
            // lock separately, so together they are not one atomic step.
            String string2 = this.getString(new StringBuilder(length + 20).append("googleSignInAccount").append(":").append(string).toString());
            if (string2 != null) {
                try {
                    account = GoogleSignInAccount.l(string2);
                }
                catch (JSONException jSONException) {
                    // an unreadable stored account is treated as missing
                    account = null;
                }
            }
            return account;
        }
        return null;
    }

    public GoogleSignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }
}
