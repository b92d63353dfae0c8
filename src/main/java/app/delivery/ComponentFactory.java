/*
 * Provider that builds one of two components, depending on which constructor was used. The first
 * constructor sets mode 0, and get() then returns a DeliveryService; the second sets mode 1, and
 * get() returns an AssetStorage. The same six Provider fields hold different things in each mode,
 * so the constructor parameter types, not the field names, tell what each holds. Each get() call
 * pulls values from the providers anew, wrapping the executor provider in a Lazy in both modes,
 * and in mode 0 also the network config provider.
 */
package app.delivery;

import android.content.Context;

import app.assets.AssetOptions;
import app.common.Lazies;
import app.common.Lazy;
import app.common.Provider;

import java.io.File;
import java.util.concurrent.Executor;

public final class ComponentFactory implements Provider {
    // 0 builds a DeliveryService, 1 an AssetStorage
    public final int mode;
    public final Provider config;
    public final Provider extra;
    public final Provider packageInfo;
    public final Provider registry;
    public final Provider service;
    public final Provider store;

    public ComponentFactory(Provider<ServiceConfig> config, Provider<NetworkConfig> service, Provider<Settings2> packageInfo, Provider<Executor> registry, Provider<ConnectionProvider> store, Provider<AssetOptions> extra) {
        this.mode = 0;
        this.config = config;
        this.service = service;
        this.packageInfo = packageInfo;
        this.registry = registry;
        this.store = store;
        this.extra = extra;
    }

    /**
     * The byte[] marker only selects this overload and is not stored.
     */
    public ComponentFactory(Provider<String> extra, Provider<DeliveryManager> service, Provider<ConnectionProvider> store, Provider<Context> registry, Provider<PackageVersionCache> packageInfo, Provider<Executor> config, byte[] marker) {
        this.mode = 1;
        this.extra = extra;
        this.service = service;
        this.store = store;
        this.registry = registry;
        this.packageInfo = packageInfo;
        this.config = config;
    }

    @Override
    public final Object get() {
        if (this.mode != 0) {
            String subdirectory = (String) this.extra.get();
            Object manager = this.service.get();
            Object connection = this.store.get();
            // The registry provider must actually be a ContextProvider, or this cast throws
            // ClassCastException.
            Context context = ((ContextProvider) this.registry).get();
            Object versionCache = this.packageInfo.get();
            Lazy executor = Lazies.of(this.config);
            // The lock value read here is not used further in this method.
            Object lock = AssetStorage.lock;
            DeliveryManager deliveryManager = (DeliveryManager) manager;
            ConnectionProvider connectionProvider = (ConnectionProvider) connection;
            PackageVersionCache packageVersionCache = (PackageVersionCache) versionCache;
            File file;
            // A null subdirectory places storage directly in the app's external files directory;
            // otherwise it is a child of it, so "assets" gives that directory plus /assets.
            if (subdirectory != null) {
                File externalFilesDir = context.getExternalFilesDir(null);
                file = new File(externalFilesDir, subdirectory);
            } else {
                file = context.getExternalFilesDir(null);
            }
            return new AssetStorage(file, deliveryManager, connectionProvider, context, packageVersionCache, executor);
        }
        Object serviceConfig = this.config.get();
        Lazy networkConfig = Lazies.of(this.service);
        Object settings = this.packageInfo.get();
        Lazy executor = Lazies.of(this.registry);
        Object connection = this.store.get();
        AssetOptions options = (AssetOptions) this.extra.get();
        ServiceConfig config = (ServiceConfig) serviceConfig;
        Settings2 settings2 = (Settings2) settings;
        ConnectionProvider connectionProvider = (ConnectionProvider) connection;
        return new DeliveryService(config, networkConfig, settings2, executor, connectionProvider, options);
    }
}
