/*
 * Callback contract through which request handlers report a result, failure, exception or required
 * app update, each tagged with a ResultStatus.
 */
package app.masterdata;

public interface ResultListener {
    public enum ResultStatus {
        SUCCESS, FAILED, EXCEPTION
    }

    void notifyResult(ResultStatus status, Object object);

    void notifyException(ResultStatus status, Exception exception);

    void notifyFailure(ResultStatus status, String description);

    void notifyUpdate(String url, String message);
}
