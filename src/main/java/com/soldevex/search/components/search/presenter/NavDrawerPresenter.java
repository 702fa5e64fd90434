/*
 * Sets up the navigation drawer's list of search providers and follows the host activity's
 * lifecycle. The constructor builds the list with two header views, wires the add button to
 * EditSearchActivity and the help button to a lazily built dialog, then registers as a lifecycle
 * listener. When the auto-Google preference is on, it also probes a 204 endpoint on a background
 * thread and, on success, switches the app's search provider and broadcasts a refresh. Pending
 * probes live in subscriptions, and the help dialog's visibility across onStart and onStop is
 * carried in dialogShownBeforePause.
 */
package com.soldevex.search.components.search.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.observer.LifecycleListener;
import com.soldevex.search.components.search.adapter.SearchProviderAdapter;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NavDrawerPresenter implements LifecycleListener {
    private final DrawerLayout drawerLayout;
    private View navView;
    private final ListView listView;
    private SearchActivity activity;
    private View addButton;
    private SearchProviderAdapter adapter;
    private AlertDialog helpDialog;
    private View helpButton;
    /**
     * Only true between an onStart that found the dialog showing and the next onStop.
     */
    private boolean dialogShownBeforePause = false;
    /**
     * Initialised at declaration because checkConnectivity runs from the constructor and adds to
     * it.
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    public NavDrawerPresenter(View navView, SearchActivity activity) {
        this.navView = navView;
        this.activity = activity;
        // Runs after activity is assigned, since the preference lookup needs it; drawerLayout and
        // the list are not yet set here, and the probe does not use them.
        checkConnectivity();
        // navView must sit directly inside a DrawerLayout, or this cast throws ClassCastException.
        this.drawerLayout = (DrawerLayout) this.navView.getParent();
        this.listView = this.navView.findViewById(R.id.rv_custom_search);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.list_nav_header, listView, false);
        this.addButton = headerView.findViewById(R.id.btn_add);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, EditSearchActivity.class));
            }
        });
        this.helpButton = headerView.findViewById(R.id.btn_help);
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpDialog == null) {
                    AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(
                            activity);
                    helpDialog = helpDialogBuilder.setTitle(R.string.search_provider_help_title) // title
                            .setMessage(R.string.search_provider_help_message) // text
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create();
                }

                helpDialog.show();

                // The message view is styled after show(), once the dialog's content exists; 1.5
                // is a line spacing multiplier and 14 is in sp, the default unit of
                // setTextSize(float).
                Window window =
                        helpDialog.getWindow();
                assert window != null;
                TextView textView = window.getDecorView().findViewById(
                        android.R.id.message);

                textView.setLineSpacing(0, 1.5f);
                textView.setTextColor(
                        android.support.v4.content.ContextCompat.getColor(activity, R.color.text_black));
                textView.setTextSize(14);
            }
        });
        listView.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.nav_header_main,
                listView,
                false));
        listView.addHeaderView(
                headerView);
        // custom search provider list
        adapter = new SearchProviderAdapter(activity, new Runnable() {
            // Callback given to the adapter; running it closes every open drawer of drawerLayout.
            @Override public void run() {
                drawerLayout.closeDrawers();
            }
        });
        listView.setAdapter(adapter);

        activity.addLifecycleListener(this);
    }

    public void refresh(){
        // The adapter reloads its providers before the list is told to redraw, so the redraw uses
        // the new data.
        adapter.loadProviders();
        adapter.notifyDataSetChanged();
    }

    @Override public void onStart() {
        // Disposing drops the result of any probe still running, so a late response cannot switch
        // the provider after this point.
        for (Disposable disposable : subscriptions) {
            disposable.dispose();
        }
        subscriptions.clear();
        if (helpDialog != null && helpDialog.isShowing()) {
            dialogShownBeforePause = true; // shown again in onStop
            helpDialog.dismiss();
        }
    }

    @Override public void onStop() {
        // show the dialog hidden in onStart again
        if (dialogShownBeforePause) {
            // helpDialog is non-null here because the flag is only set when the dialog existed and
            // was showing.
            helpDialog.show();
            dialogShownBeforePause= false;
        }

    }

    @Override public void onDestroy() {

    }

    public void checkConnectivity() {
        boolean network = AppPreferences.getInstance(this.activity).isAutoGoogleEnabled();
        if (network) {
            // Each call adds one subscription; the request runs on the io scheduler and only the
            // result handling moves to the main thread.
            subscriptions.add(Observable.just("https://clients3.google.com/generate_204")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<String, Integer>() {
                        @Override
                        public Integer apply(String urlString) throws IOException {
                            URL url = new URL(urlString);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            // Connecting may take at most 1000 ms before an exception ends the
                            // probe; disconnect in finally releases the connection whether or not
                            // a response code was read.
                            connection.setConnectTimeout(1000);
                            try {
                                return connection.getResponseCode();
                            } finally {
                                connection.disconnect();
                            }
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                        @Override
                        public void accept(Integer code) {
                            // Only 204 counts as reachable; any other code, such as 200 or 302,
                            // leaves the provider unchanged.
                            switch (code) {
                                case 204:
                                    // Google is reachable, switch the provider to it
                                    MyApp.setSearchProvider(SearchProvider.getGoogle());
                                    MyApp.sendRefreshBroadcast(activity);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));
        }

    }
}
