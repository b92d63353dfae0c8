// Written from its callers (missing from the first commit): InternationalRemittanceActivity starts it
// for result (request 12); CountryCodeAdapter returns the picked country (extras name, isd, code, bank_extra,
// isSwiftRequired) through it.
package com.allanor.customer.ccp;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.MasterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapters.CountryCodeAdapter;

/**
 * A dialog-like country picker: the countries of the master data (Country table) with a search
 * field; a tap returns the country to the caller (CountryCodeAdapter sets the result and finishes).
 */
public class CcpDialogActivity extends AppCompatActivity implements CountryCodeAdapter.CountryPickerListener {

    public List<MasterData.Country> allCountries = new ArrayList<>();
    public CountryCodeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setHint("Search country");
        root.addView(search);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setTitle("Select country");

        allCountries = loadCountries();
        adapter = new CountryCodeAdapter(allCountries);
        adapter.pickerListener = this;
        list.setAdapter(adapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /** Keeps the countries whose name, code or ISD code contains the text. */
    public void filter(String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        List<MasterData.Country> matches = new ArrayList<>();
        for (MasterData.Country country : allCountries) {
            if (query.isEmpty()
                    || (country.getCountryName() != null && country.getCountryName().toLowerCase(Locale.ROOT).contains(query))
                    || (country.getCountryCode() != null && country.getCountryCode().toLowerCase(Locale.ROOT).contains(query))
                    || String.valueOf(country.getIsdCode()).contains(query)) {
                matches.add(country);
            }
        }
        adapter.updateCountries(matches);
    }

    /**
     * The remittance destinations of the master data's Country table (those with a supported
     * transaction mode): name, ISD code, numeric country code, the mode (bank_extra) and whether a
     * SWIFT code / IBAN is required.
     */
    public List<MasterData.Country> loadCountries() {
        List<MasterData.Country> countries = new ArrayList<>();
        if (EotWalletApplication.database == null) {
            return countries;
        }
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("select * from Country where supported_txn_mode > 0 order by name", null);
            while (cursor != null && cursor.moveToNext()) {
                MasterData.Country country = new MasterData().new Country();
                country.setCountryName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                country.setIsdCode(cursor.getInt(cursor.getColumnIndexOrThrow("country_isd_code")));
                int numericCode = cursor.getInt(cursor.getColumnIndexOrThrow("country_code"));
                country.setCountryCodeNumeric(numericCode);
                country.setCountryCode(String.valueOf(numericCode));
                country.setSupportedTxnMode(cursor.getInt(cursor.getColumnIndexOrThrow("supported_txn_mode")));
                country.setSwiftBicCode(cursor.getInt(cursor.getColumnIndexOrThrow("swift_bic_code")));
                countries.add(country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countries;
    }
}
