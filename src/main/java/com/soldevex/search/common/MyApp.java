/*
 * Application subclass that stores itself as a process-wide singleton and, only in the main
 * process, builds the suggestion manager, seeds default search providers on first run, queues
 * delayed background setup and creates the clip popup. getProcessType compares the current process
 * name with the package name to choose that path, so every other process gets only the crash
 * handler and the stored instance. The static accessors read fields of the stored instance, so
 * they need onCreate to have run first. The search provider field is filled lazily from the user's
 * saved provider, or set directly by setSearchProvider and saveDefaultProvider.
 */
package com.soldevex.search.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.c.a.a_2;
import com.soldevex.exceptionhandler.CrashHandler;
import com.soldevex.search.R;
import com.soldevex.search.app_widget.WidgetTranslucentProvider;
import com.soldevex.search.b.WidgetRefresher;
import com.soldevex.search.c.SuggestionManager;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.popup.ClipPopup;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.NotificationHelper;
import com.soldevex.search.util.ProcessUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Application class. The main process starts its background work through {@link #initBackground()}.
 */
public class MyApp extends Application {
    /**
     * Set in onCreate; every static accessor except getInstance dereferences it, so calling them
     * before onCreate throws NullPointerException.
     */
    private static MyApp instance;
    /**
     * Static guard so that initBackground queues DelayedInit at most once per process.
     */
    private static boolean initialized = false;
    /**
     * Cached current provider; null means the next getSearchProvider call loads the user's
     * provider.
     */
    private SearchProvider searchProvider;
    /**
     * Created only in the main process, so getAppComponents returns null in any other process.
     */
    private SuggestionManager appComponents;
    /**
     * Created only in the main process; getPopupManager throws while it is null.
     */
    private ClipPopup popupManager;

    /**
     * Returns 3011 for the main process, 3012 for the ":keep" process and -1 otherwise.
     */
    public static int getProcessType(Context context) {
        // A null process name yields -1, so none of the main-process setup runs.
        String name = ProcessUtils.getCurrentProcessName(context);
        if (name == null) return -1;
        // Example: with package com.soldevex.search, a process named com.soldevex.search gives
        // 3011, com.soldevex.search:keep gives 3012, and com.soldevex.search:other gives -1.
        if (context.getPackageName().equals(name)) {
            return 3011;
        } else if (name.endsWith(":keep")) {
            return 3012;
        }
        return -1;
    }


    public static void setSearchProvider(SearchProvider searchProvider) {
        MyApp.instance.searchProvider = searchProvider;
    }

    /**
     * Get the current search provider, loading the user's provider when none is set.
     *
     * @return SearchProvider
     */
    public static SearchProvider getSearchProvider() {
        // Loaded once; later calls return the cached object until setSearchProvider or
        // saveDefaultProvider replaces it.
        if (MyApp.instance.searchProvider == null) {
            MyApp.instance.searchProvider = SearchProvider.getUserProvider();
        }
        return MyApp.instance.searchProvider;
    }

    /**
     * Get App Components
     *
     * @return AppComponents
     */
    public static SuggestionManager getAppComponents() {
        return MyApp.instance.appComponents;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The callback looks up the instance when the crash happens rather than capturing it, then
        // refreshes all widgets with it.
        CrashHandler.install(this, new CrashHandler.CrashCallback() {
            @Override
            public void onCrash() {
                WidgetRefresher.refreshAll(MyApp.getInstance());
            }
        });

        // Stored before the switch because initBackground hands it to DelayedInit, and DelayedInit
        // reads it again for the notification update.
        MyApp.instance = this;
        // Init main process.
        switch (getProcessType(this)) {
            // 3011 is the main process; the ':keep' process (3012) and anything else fall to
            // default and do nothing further.
            case 3011:
                // Components and default providers are set up synchronously on the calling thread
                // before the background task is queued.
                initComponents();
                initBackground();
                this.popupManager = new ClipPopup(this);
                break;
            default:
                break;
        }

    }

    private void initComponents() {
        this.appComponents = new SuggestionManager(this);
        initDefaultProviders();
    }

    /**
     * Get popup manager
     *
     * @return PopupManager
     */
    public ClipPopup getPopupManager() {
        if (this.popupManager == null) {
            throw new RuntimeException("attempt to show or hide popup on a non-main process");
        }
        return this.popupManager;
    }

    /**
     * Begin background tasks; only the first call has an effect.
     */
    public static void initBackground() {
        if (!MyApp.initialized) {
            MyApp.initialized = true;
            // Runs on the single-thread 'init' executor, so it is serialized with any other task
            // submitted under that category.
            ThreadPool.execute2("init", new DelayedInit(MyApp.instance));
        }
    }


    /**
     * Save the default providers on first run.
     */
    private void initDefaultProviders() {
        AppPreferences pref = AppPreferences.from(this);
        // save default providers if user is first run
        if (pref.isFirstRun()) {
            // Saves three built-in providers, then a custom dictionary provider with a %s slot in
            // its URL.
            SearchProvider.getDefaultSearchProvider(SearchProvider.BAIDU).save();
            SearchProvider.getDefaultSearchProvider(SearchProvider.GOOGLE).save();
            SearchProvider.getDefaultSearchProvider(SearchProvider.BING).save();

            SearchProvider iciba = new SearchProvider();
            iciba.setName(getString(R.string.iciba));
            iciba.setUrl("http://www.iciba.com/%s");
            iciba.save();

            // Runs only after all four saves, so if one of them throws, the flag is left unset;
            // apply() writes it asynchronously.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("first1", false);
            editor.apply();
        }
    }

    /**
     * A static method for convenient.
     *
     * @return instance MyApp
     */
    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Send refresh broadcast
     *
     * @param context context
     */
    public static void sendRefreshBroadcast(Context context) {
        // Reaches any receiver registered for this action, with the extra action=refresh_provider;
        // the method itself changes no provider.
        Intent intent = new Intent("com.soldevex.search.ACTION_MAIN");
        intent.putExtra("action", "refresh_provider");
        context.sendBroadcast(intent);
    }

    /**
     * Save default search provider
     *
     * @param context        context
     * @param searchProvider searchProvider
     */
    public static void saveDefaultProvider(Context context, SearchProvider searchProvider) {
        // Persists the provider id under "sp1" and also replaces the cached field, so
        // getSearchProvider returns this object at once without reloading.
        SharedPreferences.Editor editor = AppPreferences.from(context).edit();
        editor.putLong("sp1", searchProvider.getId());
        editor.apply();
        MyApp.getInstance().searchProvider = searchProvider;
    }


    /**
     * Background setup run once on the 'init' thread; it holds the Application, so its calls get a
     * context that outlives any activity.
     */
    private static class DelayedInit implements Runnable {
        private Application application;

        DelayedInit(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            try {
                // Waits one second before working; an interrupt only cuts the wait short, and the
                // steps below still run.
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
            // Starts crash reporting, refreshes the translucent widget, calls a_2.a and then
            // updates the notification, in that order.
            CrashReport.initCrashReport(this.application, "YOUR_BUGLY_APP_ID", false);
            WidgetTranslucentProvider.updateWidget(this.application);
            a_2.a(this.application);
            NotificationHelper.updateNotification(MyApp.getInstance());
        }

    }

}
