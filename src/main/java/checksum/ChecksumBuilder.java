package checksum;

import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.TransactionBaseModel;

/**
 * Builds the text a request or response checksum is computed over: the identifying fields of the
 * model in a fixed order, each followed by "|" (an unset field adds only the "|"). RestClient
 * appends a 4-character salt, hashes the text (Logger2.digest) and encrypts the hash with the
 * model's master key; RequestHandler rebuilds the same text from a response to verify it.
 */
public final class ChecksumBuilder {

    private ChecksumBuilder() {
    }

    public static StringBuilder build(BaseModel model) {
        StringBuilder sb = new StringBuilder();
        append(sb, model.getApplicationId());
        append(sb, model.getTransactionType());
        append(sb, model.getRequestType());
        if (model instanceof TransactionBaseModel) {
            TransactionBaseModel txn = (TransactionBaseModel) model;
            append(sb, txn.getStan());
            append(sb, txn.getRrn());
            append(sb, txn.getTransactionTime());
            append(sb, txn.getAmount());
            append(sb, txn.getMobileNumber());
            append(sb, txn.getAccountAlias());
            append(sb, txn.getChannel());
        }
        return sb;
    }

    private static void append(StringBuilder sb, Object value) {
        if (value != null) {
            sb.append(value);
        }
        sb.append('|');
    }
}
