/*
 * Application subclass that builds the process-wide state when the app starts and exposes it to
 * screens through static fields and preference getters. attachBaseContext runs first and fixes the
 * language. onCreate then opens "my_prefs", sets the static aliases, loads the raw config into
 * configMap, and reads the app key, label, timeout and log level from it. It then prepares the
 * wallet directory and database, and finally the cipher and the RestClient that uses it. The
 * getters read "my_prefs" and reopen it if prefs is still null; the app id and display name are
 * also Base64-decoded and decrypted with cipher. A single static slot, "ModelToTakeAction",
 * carries a model from one screen to the next.
 */
package com.allanor.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.allanor.customer.model.BaseModel;

import api.client.RestClient;

import app.delivery.SecureCipher;

import app.error.CodedException;

import app.ui2.LocaleHelper;

import encoding.Base64Encoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import logging.Logger2;

import util.LineReader;

import util.StringResources;

import storage.DatabaseHelper;

import base.BaseApplication;

import activity.PermissionRequester;

import content.PermissionHelper;

public class EotWalletApplication extends BaseApplication{
    public static String logTag = EotWalletApplication.class.getName();
    public static String walletDirPath;
    public static EotWalletApplication instance;
    // Other names the tree uses for the same application object; onCreate sets them with instance.
    public static EotWalletApplication session, INSTANCE;
    /**
     * Null until onCreate has run.
     */
    public static EotWalletApplication getInstance() {
        return instance;
    }
    public static int versionCode;
    /**
     * Requires instance to be set, so calling it before onCreate throws a NullPointerException; if
     * the package lookup fails, the result stays "v1.0.0".
     */
    public static String getVersionName() {
        EotWalletApplication that = instance;
        String ver = "v1.0.0";
        try {
            ver = that.getPackageManager().getPackageInfo(that.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    public SharedPreferences prefs;
    /**
     * appKey comes from config key 1001 and is also the database file name; baseUrl is the fixed
     * address unless the developer override in onCreate replaces it.
     */
    public String appKey = "", baseUrl = "";
    public SecureCipher cipher;
    // The same preferences as prefs, under the name some screens use.
    public SharedPreferences preferences;
    public RestClient serviceHandler;
    public static boolean sessionFlag;
    // True while a logged-in session may be resumed (re-login after a long background stay).
    public static boolean sessionActive = true;
    // Set by RequestHandler: a request is in flight (responseReceived false) / the server answered.
    public static boolean responseReceived, serverContacted;
    // Triple-DES of the stored values (SecureCipher.encryptBlocks/decryptBlocks) and the app label
    // that goes with it; with encryption off the values are kept as they are.
    public static boolean encryptionEnabled = false;
    public static String appLabel = "";
    // RestClient: also send the plain body as encPayload.
    public static boolean encryptLog = false;
    // The same database as `database`, under the name some screens use.
    public static DatabaseHelper dbHelper;
    // Dashboard state: account choices offered, last quick balances, refresh requests.
    public static boolean floatAvailable, gratisAvailable, accountLayoutEnabled;
    public static boolean balanceRefreshNeeded = true, quickBalanceRequested;
    public static String sspBalance, usdBalance;
    // The language the app runs in ("en", "ar"), set when the base context is attached.
    public static String selectedLanguage;
    public static long startTime = 0;
    public static boolean firstRun = true;
    /**
     * Null until loadConfig fills it, which is why onCreate reads it only after calling
     * loadConfig.
     */
    public Hashtable<Integer,String> configMap = null;
    public static DatabaseHelper database;
    /**
     * Created in onCreate; until then the model slot getters that do not check it throw a
     * NullPointerException.
     */
    public static Hashtable<String,BaseModel> modelContainer = null;
    public static InputStream mwLocaleStream;
    public static Resources resources;
    public static String pendingKey, pendingValue;
    public static boolean stateFlagS = true, stateFlagT = true, stateFlagU = true;
    public String cachedText;

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so prefs is not yet available; the saved language is read from
        // newBase, and the context is wrapped with resources updated for that language so every
        // string resolves in it.
        selectedLanguage = LocaleHelper.getSavedLanguage(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase,LocaleHelper.updateResources(newBase, selectedLanguage)));
    }

    public Integer getAccountType() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        // A float account is assumed when nothing has been stored, giving 1; an explicit false
        // gives 2.
        return prefs.getBoolean("is_float_account_selected", true) ? 1 : 2;
    }

    public String getAppId() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        // The value is Base64 text; it is decoded, decrypted with instance.cipher and turned into
        // a String, so it needs onCreate to have built the cipher.
        String s = prefs.getString("my_app_id", null);
        String id = null;
        if (s != null) {
            try {
                id = new String(instance.cipher.decryptBlocks(Base64Encoder.decode(s.getBytes())));
            } catch (CodedException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public String getWalletFilePath(String filename)
    {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // getDir creates the private "wallet" directory if it is missing; each call also records
        // its path in walletDirPath.
        File directory = cw.getDir("wallet", MODE_PRIVATE);
        walletDirPath = directory.getAbsolutePath();
        Logger2.debug(logTag, "Internal Folder Path : " + walletDirPath);

        // Only a path is built and no file is created; for example, "wallet.txt" gives the wallet
        // directory path followed by "/wallet.txt".
        File mypath=new File(directory,filename);
        Logger2.debug(logTag, "Internal File Path : " + mypath.getAbsolutePath());

        return mypath.getAbsolutePath();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opened before the try block, so the preferences stay usable even if later setup fails.
        prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // Any exception below ends setup at that point: later steps such as the cipher and
        // serviceHandler are skipped, and their fields stay null. The message is printed and shown
        // in a toast.
        try {
            instance = this;
            session = INSTANCE = this;
            preferences = prefs;
            resources = getResources();
            modelContainer = new Hashtable<String,BaseModel>();
            mwLocaleStream = resources.openRawResource(R.raw.mwlocale);
            if(StringResources.instance == null){
                StringResources.instance = new StringResources();
            }
            // Must come before the configMap reads below; if loadConfig throws, configMap stays
            // null, and the outer catch ends setup.
            loadConfig(); // Loading config files into memory
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appKey = configMap.get(1001);
            String appSuite = configMap.get(1002);
            appLabel = appSuite;
            baseUrl = "https://app.wallet.example/banking/";
            // When "m_i_dev" is true, baseUrl becomes the stored "my_ip", falling back to the
            // fixed address if that key is absent.
            boolean manualDev = prefs.getBoolean("m_i_dev", false);
            if (manualDev){
                baseUrl = prefs.getString("my_ip", baseUrl);
            }

            String mod = "ab561037b3dfb06132a9ca0f2395feac287318c33963915e54a7869a5e751f8c3bc977dc5a34f995cef7433d8459a9ab555a838af4fa3d08c263baedee646aad992cec9dfec4e3ea9c3e38ebb4a887e0e75842948183f0ae4e0077acc5c7d4cf4a0580e01be75a3b7fb4625f5d1b82bac0de3946c49e00968368f2ef617e93705fbcfe19ec498d17e664edd828d3bd5c7757a1faea1d674931589b04b52c2e784b5dd8e00bb93336f0af0d76de6e3c91a321f422a9dad2e856a269fbc77ee3a252b91513bb26d8e628d5fed219c2d01b1987740a41105ec3a82229cbc9b01a2256a8f0be42a6223cfbfd23a2b6ac4c6067a3269ae0fe47b99750671ca20f8d8b".replaceAll("\\s+","");
            String e = configMap.get(1009);
            // If key 1012 is missing or not numeric, parseLong throws, and setup stops in the
            // outer catch before the log level, database and cipher are set.
            long timeout = Long.parseLong(configMap.get(1012));

            instance = this;
            // Changing log level
            int ll = 4;
            // The level stays 4 when key 1005 is missing or is not an integer.
            try {
                ll = Integer.parseInt(configMap.get(1005));
            } catch (Exception e1) {

            }
            Logger2.logLevel = ll;
            Log.i("GroupMeeting", "Changing log level to " + ll);

            String walletFileName="wallet.txt";
            // Called for its side effects: it creates the wallet directory and sets walletDirPath.
            String file=getWalletFilePath(walletFileName);
            Logger2.debug(logTag, "Files got created");

            try {
                // The database file sits in the wallet directory under the appKey name; on a
                // CodedException, database and dbHelper stay null, but setup continues.
                String dbPath = getWalletFilePath(appKey);
                database = new DatabaseHelper(dbPath);
                dbHelper = database;
            } catch (CodedException e1) {
                e1.printStackTrace();
            }
            Logger2.debug(logTag, "DB creation finished");
            // The cipher must exist before the RestClient, which receives it, and before any
            // getter that decrypts stored values.
            cipher = new SecureCipher(mod, "10001");
            serviceHandler = new RestClient(this, cipher);
        } catch (Exception ex) {
            System.out.println("exception = " + ex.getLocalizedMessage());
            // instance was set at the start of the try block, so the toast has a context even when
            // a later step fails.
            Toast.makeText(instance, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isLocationPermissionGranted(Context context) {
       return PermissionHelper.check(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGpsEnabled(Context context) {
        // Returns false when the system gives no location service.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static void requestLocationPermission(Activity activity) {
        // 111 is the request code that the activity receives back in its permission result
        // callback.
        PermissionRequester.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
    }



    @SuppressWarnings("unchecked")
    public static <T extends BaseModel> T getModelToTakeAction() throws CodedException {

        // The cast is unchecked, so a stored model of another type fails only at the caller, with
        // a ClassCastException; an empty slot throws a CodedException instead.
        T baseModel = (T) modelContainer.get("ModelToTakeAction");
        if(baseModel == null){
            throw new CodedException(CodedException.ERROR_CODE_E, "Model container not initialized");
        }
        return baseModel;
    }

    public static void setModelToTakeAction(BaseModel baseModel){
        // Replaces any earlier model; Hashtable rejects null values, so passing null throws a
        // NullPointerException.
        modelContainer.put("ModelToTakeAction", baseModel);
    }

    // The same slot under the names other screens use; these return null when it is empty.
    @SuppressWarnings("unchecked")
    public static <T extends BaseModel> T getTransaction() {
        // Unlike getModelToTakeAction, this never throws for an empty slot or a container that has
        // not been created.
        return modelContainer == null ? null : (T) modelContainer.get("ModelToTakeAction");
    }

    public static void setTransaction(BaseModel baseModel) {
        setModelToTakeAction(baseModel);
    }

    public static <T extends BaseModel> T getCurrentModel() {
        return getTransaction();
    }

    public static void setCurrentModel(BaseModel baseModel) {
        setModelToTakeAction(baseModel);
    }

    public static <T extends BaseModel> T getTransactionModel() {
        return getTransaction();
    }

    public static void setTransactionModel(BaseModel baseModel) {
        setModelToTakeAction(baseModel);
    }

    // The version name sent with every request.
    public static String getAppVersion() {
        return getVersionName();
    }

    public String getCurrencyName() {
        // Chooses the currency string from isSspApp, which defaults to SSP.
        return getString(isSspApp() ? R.string.ssp : R.string.usd);
    }
    // The application id under the name other screens use.
    public String getApplicationId() {
        return getAppId();
    }

    // Stored encoded by PreferenceEncoder (Base64 of cipher.encryptBlocks), as is my_app_id.
    public String getDisplayName() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        String s = prefs.getString("user_name", null);
        String name = null;
        if (s != null) {
            try {
                // Decoded and decrypted in the same way as getAppId; an IllegalArgumentException
                // is also caught, so a malformed stored value gives null.
                name = new String(instance.cipher.decryptBlocks(Base64Encoder.decode(s.getBytes())));
            } catch (CodedException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    // The user type stored at login ("1", ...); null when none is stored.
    public Integer getUserType() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        String s = prefs.getString("user_type", null);
        try {
            // Surrounding spaces are trimmed, so " 2 " gives 2; text that is not numeric gives
            // null.
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // The customer is identified to the server by the registered mobile number.
    public String getIdentificationNumber() {
        return getUserMobile();
    }

    public String getProfilePicture() {
        return getCustomerPhoto();
    }

    public boolean isLoggedIn() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("is_logged", false);
    }

    public String getCustomerPhoto() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString("customer_photo", null);
    }

    public String getGroupName() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString("group_name", null);
    }

    public boolean isGroupAccount() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("is_group_account", false);
    }

    public boolean isGroupAvailable() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("is_group_available", false);
    }

    public String getStoredKey() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString(null, null);
    }

    public String getLatitude() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString("lat", null);
    }

    public String getLongitude() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString("long", null);
    }

    public String getUserMobile() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString("user_mob", null);
    }

    public String getStoredDeviceId() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        return prefs.getString("device_id", null);
    }

    public boolean isSspApp() {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        // Defaults to true, so an install that has never stored a choice counts as SSP.
        return prefs.getBoolean("app_is_ssp", true);
    }

    // Reads "key=value" lines from the raw config resource into configMap
    public final void loadConfig() {
        // Each line is split at its first '=', and both parts are trimmed: "1005 = 3" stores "3"
        // under 1005. A line without '=' makes substring throw; a key that is not numeric makes
        // parseInt throw. Both exceptions pass out unwrapped, and with a repeated key the last
        // line wins.
        LineReader in = null;
        try {
            Resources res = getResources();
            InputStream fr = res.openRawResource(R.raw.config);
            in = new LineReader(new InputStreamReader(fr, Charset.forName("UTF-8")));
            // A new map is made on every call, so reloading drops entries that are no longer in
            // the file.
            configMap = new Hashtable<Integer, String>(5);
            String ln;
            while((ln = in.readLine()) != null){
                int eq = ln.indexOf('=');
                String key = ln.substring(0, eq);
                Integer ikey = Integer.parseInt(key.trim());
                String value = ln.substring(eq + 1);
                value = value.trim();
                configMap.put(ikey, value);
            }
        } catch (UnsupportedEncodingException e) {
            // Checked I/O failures are rethrown unchecked with only their text, so callers do not
            // need to declare them.
            throw new RuntimeException("" + e);
        } catch(IOException e){
            throw new RuntimeException("" + e);
        } finally{
            // Closing happens even after a failed read; a failure to close is only printed.
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSspApp(boolean isSsp) {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the getters see the new value immediately.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app_is_ssp", isSsp);
        editor.apply();
    }

    public void setFloatAccountSelected(boolean z) {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_float_account_selected", z);
        editor.apply();
    }

    public void setGroupAccount(boolean groupAccount) {
        if (prefs == null) {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        // Read back by isGroupAccount, which defaults to false.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_group_account", groupAccount);
        editor.apply();
    }
}
