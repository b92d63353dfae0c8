/*
 * Contract for a store's lifecycle and persistence actions plus a readiness check; no behaviour is
 * defined here.
 */
package storage;

public interface StorageActions {
    void openStore();
    void closeStore();
    void clearStore();
    void loadStore();
    void saveStore();
    void syncStore();
    void resetStore();
    boolean isStoreReady();
    void refreshStore();
    void flushStore();
}
