/*
 * Lets the user replace the stored server address. The field starts with the application's current
 * baseUrl. On save, a matching password stores m_i_dev true and the address under my_ip in
 * my_prefs and returns RESULT_OK; a wrong password sets m_i_dev false and returns RESULT_CANCELED.
 */
package com.allanor.customer.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;

import androidx.appcompat.app.AppCompatActivity;

public class DeveloperOptions extends AppCompatActivity implements View.OnClickListener {

    public EditText ipAddressField, passwordField;

    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_options);

        ipAddressField = findViewById(R.id.tv_ip_address);
        ipAddressField.setText(EotWalletApplication.instance.baseUrl);
        passwordField = findViewById(R.id.et_password);

        preferences = getSharedPreferences("my_prefs", MODE_PRIVATE);

    }

    @Override
    public void onClick(View v) {
        // Only btn_save is handled. An empty address shows a toast and keeps the screen open;
        // otherwise the screen finishes after either branch. For example, saving with the field
        // untouched stores the current baseUrl as my_ip.
        if (v.getId() == R.id.btn_save) {
            if (TextUtils.isEmpty(ipAddressField.getText())) {
                Toast.makeText(this, "Enter IP Address", Toast.LENGTH_SHORT).show();
            } else {
                if (!passwordField.getText().
                        toString().equals("78787878")) {
                    Toast.makeText(this, "Nope", Toast.LENGTH_SHORT).show();
                    preferences.edit().
                            putBoolean("m_i_dev", false).apply();
                    setResult(RESULT_CANCELED);
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("m_i_dev", true).
                            putString("my_ip", ipAddressField.getText().toString());
                    editor.apply();
                    setResult(RESULT_OK);
                }
                finish();

            }
        }
    }

}
