/*
 * Constants shared by the listeners: a default code of zero, and account kinds, each paired with a
 * numeric code and a display label.
 */
package app.listeners;

public interface ActivityRequestCodes {

    public static final int defaultCode = 0;

    public enum AccountType {
        WALLET_ACCOUNT(1, "Wallet Account"),
        CARD_ACCOUNT(2, "Card Account"),
        BANK_ACCOUNT(3, "Bank Account");

        public final int code;
        public final String label;

        AccountType(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }
}
