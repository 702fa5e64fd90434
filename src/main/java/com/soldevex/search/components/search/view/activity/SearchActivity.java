/*
 * Single search activity that picks a page from the launching intent's action, keeps it as the
 * ResultView it drives, and wraps it with a provider drawer and a broadcast receiver. Broadcasts
 * on ACTION_MAIN either refresh the provider or put the rows into their error state. Opening and
 * closing the drawer switch the page between loading and content. Closing always runs through
 * closeSearch, which waits for the page's exit animation before finishing. onDestroy undoes the
 * receiver and pending posts, then tells lifecycle listeners.
 */
package com.soldevex.search.components.search.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldevex.search.R;
import com.soldevex.search.c.AppContactIndexer;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.observer.LifecycleListener;
import com.soldevex.search.common.observer.Observable;
import com.soldevex.search.common.observer.ObservableListeners;
import com.soldevex.search.components.screen.fragment.ScreenSearchFragment;
import com.soldevex.search.components.search.presenter.NavDrawerPresenter;
import com.soldevex.search.components.search.view.ResultView;
import com.soldevex.search.components.search.view.fragment.SearchFragmentV2;
import com.soldevex.search.components.tab.view.TabFragment;
import com.soldevex.search.preference.AppPreferences;

/**
 * Search screen. It hosts the search box ({@link SearchFragmentV2}), the screen search
 * ({@link ScreenSearchFragment}, action SCREEN_SEARCH) or the tab page ({@link TabFragment},
 * action FIRST_TAB), and the provider drawer. Presenters listen to its lifecycle: they take
 * onStart as "leaving" and onStop as "back", so onPause notifies start and onResume notifies stop.
 */
public class SearchActivity extends AppCompatActivity implements Observable {
    /**
     * Private action shared by the senders and by the receiver's filter; one action carries
     * several commands in the extra named action.
     */
    private static final String ACTION_MAIN = "com.soldevex.search.ACTION_MAIN";

    /**
     * Fans lifecycle events out to the presenters registered through addListener.
     */
    private ObservableListeners listeners = new ObservableListeners();
    /**
     * The hosted page, or null until a page is put in; every use checks for null.
     */
    private ResultView resultView;
    private NavDrawerPresenter navDrawerPresenter;
    private DrawerLayout drawerLayout;
    private View navView;
    private View contentView;
    /**
     * Created while the activity is constructed on the main thread, so the delayed finish in
     * closeSearch also runs on the main thread.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            if ("refresh_provider".equals(action)) {
                if (resultView != null) {
                    resultView.setProvider(MyApp.getSearchProvider());
                }
                // Not null-checked because the presenter is created in onCreate before the
                // receiver is registered.
                navDrawerPresenter.refresh();
            } else if ("city_changed".equals(action)) {
                if (resultView != null) {
                    resultView.showError();
                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        // Starting an activity from a non-activity context, such as the application or a service,
        // needs a new task, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tells open search screens that the weather city changed, so they reload their rows.
     */
    public static void notifyCityChanged(Context context) {
        Intent intent = new Intent(ACTION_MAIN);
        intent.putExtra("action", "city_changed");
        context.sendBroadcast(intent);
    }

    /**
     * Delegates to MyApp, so both entry points send the same refresh broadcast.
     */
    public static void sendRefreshBroadcast(Context context) {
        MyApp.sendRefreshBroadcast(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav);
        contentView = findViewById(R.id.fragment_container);
        navDrawerPresenter = new NavDrawerPresenter(navView, this);
        // The drawer state drives the page: opening it shows loading, and closing it returns to
        // content.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (resultView != null) {
                    resultView.showLoading();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (resultView != null) {
                    resultView.showContent();
                }
            }
        });
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as this
        // activity.
        registerReceiver(receiver, new IntentFilter(ACTION_MAIN));

        // On a restore, the fragment manager has already put the old page back, so only the
        // reference is looked up; hosting again would replace the restored page with a fresh one.
        if (savedInstanceState == null) {
            hostFragment(getIntent());
        } else {
            resultView = (ResultView) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    /**
     * Puts the fragment the intent's action asks for into the content area.
     */
    private void hostFragment(Intent intent) {
        String action = intent.getAction();
        ResultView page;
        if ("com.soldevex.search.SCREEN_SEARCH".equals(action)) {
            // null when the intent has no screen data: the fragment has then finished this
            // activity and restarted the screen search.
            page = ScreenSearchFragment.newInstance(intent, this);
        } else if ("com.soldevex.search.FIRST_TAB".equals(action)) {
            // the tab's app picker lists the index, which the search box's presenter builds too
            new AppContactIndexer().indexAll(getApplication());
            page = new TabFragment();
        } else {
            page = SearchFragmentV2.newInstance(intent);
        }
        // When page is null, the earlier resultView, if any, is kept and no transaction runs.
        if (page != null) {
            resultView = page;
            // replace drops whatever page was in the container, so a new intent swaps pages rather
            // than adding one.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, (Fragment) resultView)
                    .commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // start(Context) only brings this screen to the front: the hosted page stays.
        if (intent.getAction() == null && intent.getExtras() == null) return;
        // Stored so that later getIntent calls see the newest request.
        setIntent(intent);
        hostFragment(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings: rebuild the screen so every changed setting applies.
        if (requestCode == 233) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        listeners.notifyStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        listeners.notifyStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed and pending posts are cleared before listeners hear destroy, so
        // no broadcast or delayed finish from closeSearch reaches the screen after it is gone.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        listeners.notifyDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only the next back runs closeSearch and its exit
        // animation.
        if (drawerLayout.isDrawerOpen(navView)) {
            drawerLayout.closeDrawer(navView);
        } else {
            closeSearch();
        }
    }

    @Override
    public void addListener(LifecycleListener lifecycleListener) {
        listeners.addListener(lifecycleListener);
    }

    /**
     * Alias of addListener.
     */
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        addListener(lifecycleListener);
    }

    /**
     * Opens the provider drawer.
     */
    public void openProviderDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Same view as getContentView: the fragment container.
     */
    public View getTopView() {
        return getContentView();
    }

    /**
     * Called after a suggestion was launched: the search closes when the setting asks for it.
     */
    public void onSuggestionLaunched() {
        if (AppPreferences.from(this).isCloseAfterSearch()) {
            closeSearch();
        }
    }

    /**
     * Plays the hosted screen's exit animation, then finishes once it is over.
     */
    public void closeSearch() {
        // The value from playExitAnimation is used as a delay in milliseconds. For example, a
        // return of 300 runs finish 300 ms later. With no page the delay is 0, and finish is
        // posted to run at once.
        int delay = resultView == null ? 0 : resultView.playExitAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }
}
