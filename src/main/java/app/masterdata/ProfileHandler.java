/*
 * Interprets the customer profile response and derives a fixed-width flag code from which profile
 * documents are present. onResponse parses the JSON first as a TransactionBaseModel to check the
 * status. Only when the status is 0 or missing does it parse the JSON again as a CustomerProfile
 * for profileListener. Errors, exceptions and failed statuses are all routed to profileListener,
 * which must be set before a response arrives.
 */
package app.masterdata;

import android.annotation.SuppressLint;

import com.allanor.customer.model.CustomerProfile;
import com.allanor.customer.model.TransactionBaseModel;

import json.JsonParser;

@SuppressLint("SimpleDateFormat")
public class ProfileHandler extends RequestHandler {
    /**
     * Receives every outcome of this handler; it is separate from the inherited listener field.
     */
    public ResultListener profileListener;

    @Override
    public void onException(Exception exception) {
        profileListener.notifyException(ResultListener.ResultStatus.EXCEPTION, exception);

    }

    @Override
    public void onError(String errorDescription) {
        profileListener.notifyException(ResultListener.ResultStatus.EXCEPTION, new Exception(errorDescription));
    }

    public void onResponse(String response) {
        TransactionBaseModel base = JsonParser.parse(response, TransactionBaseModel.class);
        // A missing status is treated as 0, the success case.
        int status = base.getStatus() != null ? base.getStatus() : 0;
        if (status > 0) {
            String description = base.getMessageDescription();

            // For transaction type 713, error code "6104" is reported through notifyFailure with
            // the description, and any other or missing code through notifyException with status
            // FAILED; other transaction types go to onError, which reports status EXCEPTION.
            if (base.getTransactionType() == 713) {
                if (base.getErrorCode() == null || !base.getErrorCode().equals("6104"))
                    profileListener.notifyException(ResultListener.ResultStatus.FAILED, new Exception(base.getMessageDescription()));
                else
                    profileListener.notifyFailure(ResultListener.ResultStatus.FAILED, base.getMessageDescription());
            } else {
                onError(description);
            }
            return;
        }
        CustomerProfile me = JsonParser.parse(response, CustomerProfile.class);
        profileListener.notifyResult(ResultListener.ResultStatus.SUCCESS, me);
    }


    /**
     * Returns a 15-character string: an 11-character prefix whose last character flags a non-empty
     * signature, then one flag each for photo, ID proof, address proof and e-signature. Example:
     * with only signature and address proof set, the result is "00000000001" + "0010" =
     * "000000000010010".
     */
    public final String buildProfileCode(CustomerProfile customerProfile) {
        String code = "00000000000";
        if ((customerProfile.getSignature() != null && customerProfile.getSignature().length() > 0)) {
            code = "00000000001";
        }

        StringBuilder codeBuilder = new StringBuilder(code);

        if ((customerProfile.getCustomerPhoto() != null && customerProfile.getCustomerPhoto().length() > 0)) {
            codeBuilder.append("1");
        } else {
            codeBuilder.append("0");
        }

        if ((customerProfile.getIdProof() != null && customerProfile.getIdProof().length() > 0)) {
            codeBuilder.append("1");
        } else {
            codeBuilder.append("0");
        }

        if ((customerProfile.getAddressProof() != null && customerProfile.getAddressProof().length() > 0)) {
            codeBuilder.append("1");
        } else {
            codeBuilder.append("0");
        }

        if ((customerProfile.geteSignature() != null && customerProfile.geteSignature().length() > 0)) {
            codeBuilder.append("1");
        } else {
            codeBuilder.append("0");
        }

        code = codeBuilder.toString();

        return code;
    }

}
