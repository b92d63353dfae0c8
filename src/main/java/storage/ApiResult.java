/*
 * Plain mutable holder with a success flag, a message and an untyped data payload.
 */
package storage;

public final class ApiResult {
    public Object data;
    public String message;
    public boolean success;
}
