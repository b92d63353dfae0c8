/*
 * Builds one of two layouts of the same public fields: either a screen's views, stored as they are
 * passed in, or a component's provider graph. The component constructor builds providers in
 * dependency order: each provider is created from fields that are already set, then wrapped and
 * stored in its own field. Two providers start as empty DelegateProvider placeholders. This lets
 * providers that depend on each other in a cycle be built, with each placeholder's delegate filled
 * in once its target exists. Every field is typed Object, so what it holds depends on which
 * constructor ran, and users cast it to the type they expect.
 */
package app.delivery;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import billing.BillerData;
import ui.binding.CurrencyRadioBinding;
import ui.binding.RadioAccountBinding;
import collect.SetFactory;
import di.CachedProvider;
import di.DelegateProvider;
import di.Provider;
import factory.LazyFactory;
import image.ImageModule;
import logging.LoggerModule;
import settings.SettingsModule;
import task.BaseTask;

// Holds either the views of a screen or the provider graph of the component.
public final class ScreenBindings {
    /**
     * Root ConstraintLayout in the view form, or the AppComponent in the provider form; it is the
     * only final field, so it is set exactly once by either constructor.
     */
    public final Object owner;
    /**
     * These fields are named after the provider graph, but the view constructor fills them with
     * widgets. A field holds a Provider only when the AppComponent constructor ran.
     */
    public Object contextProvider;
    public Object wrappedContext;
    public Object repositoryProvider;
    public Object settingsProvider;
    public Object settingsWrapper;
    public Object lazyProvider;
    public Object setProvider;
    public Object loggerProvider;
    public Object analyticsProvider;
    public Object cacheProvider;
    public Object networkProvider;
    public Object imageLoaderProvider;
    public Object dispatcherProvider;
    public Object glideManagerProvider;
    public Object viewModelProvider;
    public Object adapterProvider;
    public Object holderProvider;
    public Object presenterProvider;
    public Object mainProvider;
    public Object titleProvider;
    public Object toolbarProvider;
    public Object dialogProvider;
    public Object stringProvider;
    public Object resultProvider;
    public Object sessionProvider;

    /**
     * Copies each view into a field in the order the parameters are declared, so the field names
     * do not describe the views they hold; no check or copy is made, and null views are stored as
     * given.
     */
    public ScreenBindings(final ConstraintLayout constraintLayout, final Button button, final Button button2, final CardView cardView, final CardView cardView2, final CardView cardView3, final CardView cardView4, final LinearLayout linearLayout, final EditText editText, final EditText editText2, final EditText editText3, final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final ImageView imageView4, final TextView textView, final CurrencyRadioBinding currencyRadioBinding, final RecyclerView recyclerView, final RadioAccountBinding radioAccountBinding, final TextView textView2, final TextView textView3, final TextView textView4, final TextView textView5, final TextInputLayout textInputLayout, final TextInputLayout textInputLayout2, final TextInputLayout textInputLayout3, final Toolbar toolbar) {
        this.owner = constraintLayout;
        this.contextProvider = button;
        this.wrappedContext = button2;
        this.repositoryProvider = cardView;
        this.settingsProvider = cardView2;
        this.settingsWrapper = cardView3;
        this.lazyProvider = cardView4;
        this.setProvider = linearLayout;
        this.loggerProvider = editText;
        this.analyticsProvider = editText2;
        this.cacheProvider = editText3;
        this.networkProvider = imageView;
        this.imageLoaderProvider = imageView2;
        this.dispatcherProvider = imageView3;
        this.glideManagerProvider = imageView4;
        this.viewModelProvider = textView;
        this.adapterProvider = currencyRadioBinding;
        this.holderProvider = recyclerView;
        this.presenterProvider = radioAccountBinding;
        this.mainProvider = textView2;
        this.titleProvider = textView3;
        this.toolbarProvider = textView4;
        this.dialogProvider = textView5;
        this.stringProvider = textInputLayout;
        this.resultProvider = textInputLayout2;
        this.sessionProvider = toolbar;
    }

    // Every provider is wrapped in a CachedProvider unless it already is one.
    public ScreenBindings(AppComponent appComponent) {
        // The component is kept as owner so the graph stays tied to the component that created it.
        this.owner = appComponent;

        // Created first and left unwrapped because nearly every later provider takes it as an
        // input.
        this.contextProvider = new AppContext(appComponent);
        // The null array cast to a specific type only chooses which overloaded constructor runs;
        // the same pattern recurs below with char[], short[], byte[] and int[].
        Provider wrapped = new ActivityConfig((Provider) this.contextProvider, (char[]) null);
        Object empty = CachedProvider.EMPTY;
        if (!(wrapped instanceof CachedProvider)) {
            wrapped = new CachedProvider<>(wrapped);
        }
        this.wrappedContext = wrapped;
        // Takes both the raw context provider and its wrapped form, so wrappedContext has to be
        // assigned before this line.
        Provider repository = new ProviderCombiner((Provider) this.contextProvider, wrapped, (short[]) null);
        this.repositoryProvider = !(repository instanceof CachedProvider) ? new CachedProvider<>(repository) : repository;
        Provider settingsSource = SettingsModule.PROVIDER;
        if (!(settingsSource instanceof CachedProvider)) {
            settingsSource = new CachedProvider<>(settingsSource);
        }
        this.settingsProvider = settingsSource;
        Provider settingsCombiner = new ProviderCombiner((Provider) this.contextProvider, settingsSource, (char[]) null);
        this.settingsWrapper = !(settingsCombiner instanceof CachedProvider) ? new CachedProvider<>(settingsCombiner) : settingsCombiner;
        Provider lazy = new LazyFactory((Provider) this.contextProvider);
        this.lazyProvider = !(lazy instanceof CachedProvider) ? new CachedProvider<>(lazy) : lazy;
        // Left empty here so providers built next can receive it before its real target exists;
        // its delegate is set near the end of the constructor.
        this.setProvider = new DelegateProvider<>();
        Provider logger = LoggerModule.PROVIDER;
        if (!(logger instanceof CachedProvider)) {
            logger = new CachedProvider<>(logger);
        }
        this.loggerProvider = logger;
        // Uses the still-empty setProvider, which works as long as nothing asks the placeholder
        // for a value before its delegate is set.
        Provider analytics = new ProviderBundle(
                (Provider) this.repositoryProvider,
                (Provider) this.setProvider,
                (Provider) this.settingsProvider,
                logger);
        this.analyticsProvider = !(analytics instanceof CachedProvider) ? new CachedProvider<>(analytics) : analytics;
        // Second placeholder; it is handed to networkProvider now and filled after mainProvider is
        // built.
        this.cacheProvider = new DelegateProvider<>();
        Provider network = new ProviderBundle(
                (Provider) this.repositoryProvider,
                (Provider) this.setProvider,
                (Provider) this.cacheProvider,
                (Provider) this.settingsProvider,
                (byte[]) null);
        this.networkProvider = !(network instanceof CachedProvider) ? new CachedProvider<>(network) : network;
        // imageLoaderProvider and dispatcherProvider both build on repositoryProvider and differ
        // only in which ActivityConfig overload is chosen.
        Provider imageLoader = new ActivityConfig((Provider) this.repositoryProvider, (short[]) null);
        this.imageLoaderProvider = !(imageLoader instanceof CachedProvider) ? new CachedProvider<>(imageLoader) : imageLoader;
        Provider dispatcher = new ActivityConfig((Provider) this.repositoryProvider);
        this.dispatcherProvider = !(dispatcher instanceof CachedProvider) ? new CachedProvider<>(dispatcher) : dispatcher;
        // Static manager from ImageModule; the same instance check as for the other providers
        // decides whether it needs wrapping.
        com.bumptech.glide.manager.f_2 manager = ImageModule.MANAGER;
        Provider glideManager;
        if ((Object) manager instanceof CachedProvider) {
            glideManager = manager;
        } else {
            glideManager = new CachedProvider<>(manager);
        }
        this.glideManagerProvider = glideManager;
        // The local glideManager passed here is the same object just stored in
        // glideManagerProvider.
        Provider viewModel = new ComponentFactory(
                (Provider) this.repositoryProvider,
                (Provider) this.setProvider,
                (Provider) this.analyticsProvider,
                (Provider) this.loggerProvider,
                (Provider) this.settingsProvider,
                glideManager);
        this.viewModelProvider = !(viewModel instanceof CachedProvider) ? new CachedProvider<>(viewModel) : viewModel;
        Provider adapter = new ProviderCombiner(
                (Provider) this.repositoryProvider,
                (Provider) this.setProvider,
                (int[]) null);
        this.adapterProvider = !(adapter instanceof CachedProvider) ? new CachedProvider<>(adapter) : adapter;
        Provider holder = new ActivityConfig((Provider) this.setProvider, (byte[]) null);
        if (!(holder instanceof CachedProvider)) {
            holder = new CachedProvider<>(holder);
        }
        this.holderProvider = holder;
        // The local holder passed here is the same object just stored in holderProvider.
        Provider presenter = new ProviderBundle(
                (Provider) this.analyticsProvider,
                (Provider) this.repositoryProvider,
                holder,
                (Provider) this.glideManagerProvider,
                (char[]) null);
        if (!(presenter instanceof CachedProvider)) {
            presenter = new CachedProvider<>(presenter);
        }
        this.presenterProvider = presenter;
        // Depends on networkProvider, which reads the empty cacheProvider, so main already sits
        // inside the cycle that the cache delegate closes.
        Provider main = new ServiceFactory(
                (Provider) this.analyticsProvider,
                (Provider) this.setProvider,
                (Provider) this.networkProvider,
                (Provider) this.imageLoaderProvider,
                (Provider) this.dispatcherProvider,
                (Provider) this.viewModelProvider,
                (Provider) this.adapterProvider,
                presenter);
        this.mainProvider = !(main instanceof CachedProvider) ? new CachedProvider<>(main) : main;
        Provider title = BillerData.PROVIDER;
        this.titleProvider = !(title instanceof CachedProvider) ? new CachedProvider<>(title) : title;
        Provider toolbar = com.bumptech.glide.manager.f_2.O;
        if (!(toolbar instanceof CachedProvider)) {
            toolbar = new CachedProvider<>(toolbar);
        }
        this.toolbarProvider = toolbar;
        // Builds the real target for cacheProvider from mainProvider, which reaches cacheProvider
        // through networkProvider; the cycle can only be built because cacheProvider is a
        // placeholder.
        Provider cache = new ServiceFactory(
                (Provider) this.contextProvider,
                (Provider) this.analyticsProvider,
                (Provider) this.mainProvider,
                (Provider) this.setProvider,
                (Provider) this.settingsProvider,
                (Provider) this.titleProvider,
                (Provider) this.loggerProvider,
                toolbar,
                null);
        if (!(cache instanceof CachedProvider)) {
            cache = new CachedProvider<>(cache);
        }
        // Throws if a delegate is already set, so each placeholder gets its target exactly once.
        final DelegateProvider cacheDelegate = (DelegateProvider) this.cacheProvider;
        if (cacheDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        // From this point, calls through cacheProvider reach the wrapped cache provider.
        cacheDelegate.delegate = cache;
        // Built after the cache delegate is set, so its cacheProvider input already has a target.
        Provider dialog = new ComponentFactory(
                (Provider) this.lazyProvider,
                (Provider) this.cacheProvider,
                (Provider) this.settingsProvider,
                (Provider) this.contextProvider,
                (Provider) this.wrappedContext,
                (Provider) this.loggerProvider,
                null);
        if (!(dialog instanceof CachedProvider)) {
            dialog = new CachedProvider<>(dialog);
        }
        this.dialogProvider = dialog;
        // The set target depends on dialog, which reaches setProvider through cacheProvider, so
        // setProvider also has to be a placeholder filled afterwards.
        Provider set = new SetFactory(
                (Provider) this.contextProvider,
                (Provider) this.settingsWrapper,
                dialog);
        if (!(set instanceof CachedProvider)) {
            set = new CachedProvider<>(set);
        }
        // Same single-assignment check as for cacheProvider.
        final DelegateProvider setDelegate = (DelegateProvider) this.setProvider;
        if (setDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        setDelegate.delegate = set;
        // A BaseTask built from the context provider is used here as a Provider and wrapped like
        // the others.
        Provider string = new BaseTask((Provider) this.contextProvider);
        if (!(string instanceof CachedProvider)) {
            string = new CachedProvider<>(string);
        }
        this.stringProvider = string;
        // Built after both placeholders are filled, and takes inputs from both the early and the
        // late parts of the graph.
        Provider result = new ManagerFactory(
                (Provider) this.repositoryProvider,
                (Provider) this.setProvider,
                (Provider) this.cacheProvider,
                string,
                (Provider) this.analyticsProvider,
                (Provider) this.settingsProvider,
                (Provider) this.titleProvider,
                (Provider) this.loggerProvider,
                (Provider) this.glideManagerProvider);
        if (!(result instanceof CachedProvider)) {
            result = new CachedProvider<>(result);
        }
        this.resultProvider = result;
        new ProviderCombiner(result, (Provider) this.contextProvider);
        // Built last, from the raw context provider and repositoryProvider only.
        Provider session = new ProviderCombiner(
                (Provider) this.contextProvider,
                (Provider) this.repositoryProvider,
                (byte[]) null);
        this.sessionProvider = !(session instanceof CachedProvider) ? new CachedProvider<>(session) : session;
    }

}
