/*
 * Presenter behind the search screen. The constructor initialises AppSearcher and builds a
 * SearchManager bound to the view; typed keys and config updates are forwarded to that manager. It
 * also runs the show and hide animations for the search bar and its background, shows the guide
 * dialog, and opens the provider picker and overflow menu. Choosing a default provider saves it
 * and then re-reads it, so the view, the app-wide holder in MyApp and the home screen widgets all
 * get the same provider.
 */
package com.soldevex.search.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.GuideDialog;
import com.soldevex.search.components.about.AboutActivityV2;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.manager.SearchManager;
import com.soldevex.search.model.History;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.PreferenceActivity;
import com.soldevex.search.searcher.AppSearcher;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.view.ISearchView;
import com.soldevex.search.view.SearchListDialog;
import com.soldevex.search.widget.WidgetProvider;

/**
 * Drives the search screen: show and hide animations, the guide, the overflow menu and the default
 * provider, which is stored in default preferences under "sp1".
 */
public class SearchViewPresenter {
    private ISearchView searchView;
    private Activity activity;
    private GuideDialog guideDialog;

    private SearchManager searchManager;

    public SearchViewPresenter(ISearchView searchView, final Activity activity) {
        AppSearcher.init(activity);
        this.activity = activity;
        this.searchView = searchView;
        searchManager = new SearchManager(activity, this.searchView);
    }


    /**
     * The background fades in over 600 ms. After a 100 ms delay the bar slides from 56 dp above
     * its resting place down to 0 over 200 ms, so the slide finishes around 300 ms while the fade
     * is still running.
     */
    public void showFrame(final View cvBar, final View lvSuggestion, final View vBg) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(vBg, "alpha", 0f, 1f);
        alpha.setDuration(600);
        alpha.start();
        cvBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cvBar, "translationY", -DensityUtils.dpToPx(activity, 56f), 0);
                objectAnimator.setDuration(200).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The bar becomes visible only when its slide starts, so it is never seen
                        // at its final position before moving.
                        cvBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The suggestion list is revealed after the slide ends, and only when the
                        // "willShowTip" option reads as on; TipPresenter's button sets it to
                        // false.
                        boolean willShowTip = AppPreferences.getInstance(activity)
                                .isOptionOnByDefault("willShowTip");
                        if (willShowTip) {
                            lvSuggestion.setVisibility(View.VISIBLE);
                        }
                    }
                });
                objectAnimator.start();
            }
        }, 100);
    }

    /**
     * This mirrors showFrame, but the fade takes only 200 ms and the bar slides from 0 up to 56 dp
     * above its place. The bar's visibility is never changed to gone; it ends hidden only by its
     * translation.
     */
    public void hideFrame(final View cvBar, EditText etSearchBar, final View vBg) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(vBg, "alpha", 1f, 0f);
        alpha.setDuration(200);
        alpha.start();
        cvBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cvBar, "translationY", 0, -DensityUtils.dpToPx(activity, 56f));
                objectAnimator.setDuration(200).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cvBar.setVisibility(View.VISIBLE);
                    }
                });
                objectAnimator.start();
            }
        }, 100);
    }

    public void updateConfig() {
        searchManager.updateConfig();
    }

    /**
     * The guide shows on every call while "will_show_guide" is true (default true); one dialog is
     * created and reused.
     */
    public void showGuide() {
        boolean willShowGuide = AppPreferences.getInstance(activity).isWillShowGuide();

        if (willShowGuide) {
            if (guideDialog == null) {
                guideDialog = new GuideDialog(activity);
            }
            guideDialog.onSuccess();
        }
    }

    /**
     * Delegates the typed key to the SearchManager built in the constructor.
     */
    public void displaySuggestion(String key) {
        searchManager.search(key);
    }

    public void showSelectSearchProviderDialog() {
        new SearchListDialog(activity, this).show();
    }

    /**
     * After saving, the provider is read back through getSearchProvider, so every place that shows
     * it is updated from the stored value rather than from the argument.
     */
    public void changeDefaultSearchProvider(SearchProvider searchProvider) {
        MyApp.saveDefaultProvider(activity, searchProvider);
        getSearchProvider();
    }

    /**
     * Reads "sp1" (the Baidu default when never set) and pushes the provider to the view, the
     * app-wide holder and the home screen widgets.
     */
    public void getSearchProvider() {
        SearchProvider searchProvider = SearchProvider.getUserProvider();
        searchView.setSearchProvider(searchProvider);
        MyApp.setSearchProvider(searchProvider);
        WidgetProvider.initAppWidgetViews(activity);
    }

    public void setSearchBarHint(SearchProvider searchProvider, EditText etSearchBar) {
        // The hint string is taken from the application instance and formatted with the provider's
        // name as its argument.
        etSearchBar.setHint(String.format(MyApp.getInstance().getString(R.string.search_hint), searchProvider.getName()));
    }

    /**
     * The popup is anchored at anchor. The separate view is turned to -180 degrees when the menu
     * opens and back to 0 when it is dismissed.
     */
    public void showOverFlows(final View view, View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.main_over_flows, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_setting:
                        // The caller's onActivityResult must match request code 233 to see the
                        // settings result.
                        activity.startActivityForResult(new Intent(activity, PreferenceActivity.class), 233);
                        break;
                    case R.id.menu_clear_history:
                        History.deleteAll();
                        break;
                    case R.id.menu_about:
                        activity.startActivity(new Intent(activity, AboutActivityV2.class));
                        break;
                }
                // Returning false reports the click as unhandled; the chosen action has already
                // run by this point.
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                ObjectAnimator.ofFloat(view, "rotation", -180f, 0f).start();
            }
        });
        popupMenu.show();
        ObjectAnimator.ofFloat(view, "rotation", 0f, -180f).start();
    }
}
