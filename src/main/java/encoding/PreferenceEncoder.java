package encoding;

import com.allanor.customer.EotWalletApplication;

import app.error.CodedException;

/**
 * Encodes a value for the preferences: Base64 of the application cipher's encryptBlocks, the
 * form EotWalletApplication.getAppId and getDisplayName decode. A null value stays null.
 */
public final class PreferenceEncoder {

    private PreferenceEncoder() {
    }

    public static String encode(String value) throws CodedException {
        if (value == null) {
            return null;
        }
        return new String(Base64Encoder.encode(EotWalletApplication.instance.cipher.encryptBlocks(value.getBytes())));
    }
}
