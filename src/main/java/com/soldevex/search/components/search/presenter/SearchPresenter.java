/*
 * Drives the search screen around the view itself: it animates the address bar in and out, sets
 * the provider and hint, forwards typed queries to the suggestion manager, and runs the overflow
 * menu. The constructor indexes the application and registers the presenter with the activity,
 * which must implement Observable, so onStart, onStop and onDestroy arrive from the activity's
 * lifecycle. Choosing screen search leads to revealAndExit, which plays a circular animation where
 * the platform supports it and then calls exitToScreen to finish the activity and launch
 * ScreenSearch after a delay. The guide dialog and windowShownOnPause are shared between
 * showGuideIfNeeded and the lifecycle callbacks.
 */
package com.soldevex.search.components.search.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.soldevex.search.R;
import com.soldevex.search.c.AppContactIndexer;
import com.soldevex.search.c.SuggestionManager;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.observer.LifecycleListener;
import com.soldevex.search.common.observer.Observable;
import com.soldevex.search.components.GuideDialog;
import com.soldevex.search.components.about.AboutActivityV2;
import com.soldevex.search.components.screen.ScreenSearch;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.PreferenceActivity;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.util.FocusUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class SearchPresenter implements LifecycleListener {
    private SearchView searchView;
    private Activity activity;
    private SuggestionManager suggestionManager;
    private GuideDialog guideDialog;
    /**
     * Set by onStart when it calls onFailure on a showing guide, so that onStop knows to call
     * onSuccess on it again; onStop clears it once that is done.
     */
    private boolean windowShownOnPause = false;
    private List<io.reactivex.disposables.Disposable> subscriptions = new ArrayList<>();

    /**
     * Indexing runs before any field is set. The cast at the end throws ClassCastException unless
     * the activity implements Observable, and that registration is what routes the lifecycle
     * callbacks here.
     */
    public SearchPresenter(SearchView searchView, Activity activity) {
        new AppContactIndexer().indexAll(activity.getApplication());
        this.activity = activity;
        this.searchView = searchView;
        // The suggestion manager comes from MyApp.getAppComponents(); updateSuggestions forwards
        // every query to it unchanged.
        suggestionManager = MyApp.getAppComponents();
        ((Observable) activity).addListener(this);
    }

    /**
     * 执行进入动画
     */
    public void animateIn(final View addressBar) {
        // With animations disabled the bar just becomes visible, with no transition.
        if (AppPreferences.getInstance(activity).isAnimationDisabled()) {
            addressBar.setVisibility(View.VISIBLE);
        } else {
            addressBar.measure(0, 0);
            // The bar starts above its place by 56dp plus the status bar height and slides down to
            // zero offset; e.g. on a 3x screen with a 72px status bar it travels 168 + 72 = 240px.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -DensityUtils.dpToPx(activity, 56) - DensityUtils.getStatusBarHeight(activity), 0);
            animation.setDuration(400);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation1) {
                    // The bar is made visible only when the slide starts, so it is not shown at
                    // its final place before moving.
                    addressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation1) {
                }

                @Override
                public void onAnimationRepeat(Animation animation1) {
                }
            });
            addressBar.startAnimation(animation);
        }
    }

    /**
     * 执行退出动画
     */
    public int animateOut(final View addressBar, RecyclerView recyclerView) {
        // Stays 0 when animations are disabled, so callers can act at once; otherwise 400 ms is
        // returned.
        int duration = 0;
        if (!AppPreferences.getInstance(activity).isAnimationDisabled()) {
            Animation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(400);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The list fades out over 400 ms while the bar slides up over 300 ms, so the returned
            // 400 covers both animations.
            recyclerView.startAnimation(alpha);
            float height = DensityUtils.dpToPx(activity, 56) + DensityUtils.getStatusBarHeight(activity);
            // Moves the bar up by the same height that animateIn slides it down from, ending fully
            // above its place.
            TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, -height);
            animation2.setDuration(300);
            animation2.setInterpolator(new DecelerateInterpolator());
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    addressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without fillAfter the view returns to its original place when the animation
                    // ends, so the bar is hidden there to keep it out of sight.
                    addressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            addressBar.startAnimation(animation2);
            duration = 400;
        }
        return duration;
    }

    /**
     * 按设置需要时显示引导窗口
     */
    public void showGuideIfNeeded() {
        // One GuideDialog is created on first need and then reused; onSuccess is called on it
        // every time the preference asks for the guide.
        if (AppPreferences.getInstance(activity).isGuideNeeded()) {
            if (guideDialog == null)
                guideDialog = new GuideDialog(activity);
            guideDialog.onSuccess();
        }
    }

    /**
     * 以给定的查询更新建议
     *
     * @param query 查询文本
     */
    public void updateSuggestions(String query) {
        suggestionManager.search(query);
    }

    /**
     * 初始化搜索框的一些细节
     */
    public void initView() {
        searchView.setProvider(MyApp.getSearchProvider());
    }

    /**
     * The disable_hint preference empties the hint; otherwise the provider's name is formatted
     * into the search_hint string resource.
     */
    public void updateHint(SearchProvider provider, final EditText addressBar) {
        if (AppPreferences.getInstance(activity).getBoolean("disable_hint")) {
            addressBar.setHint("");
        } else {
            String hintStr = String.format(MyApp.getInstance().getString(R.string.search_hint), provider.getName());
            addressBar.setHint(hintStr);
        }
    }

    public void showOverflowMenu(final View icon, final View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.main_over_flows, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Settings is started for a result with request code 233, screen search goes to
                // revealAndExit with the same anchor, help opens a web page in the browser, and
                // about opens AboutActivityV2. Returning false leaves the click unconsumed.
                switch (item.getItemId()) {
                    case R.id.menu_setting:
                        activity.startActivityForResult(new Intent(activity, PreferenceActivity.class), 233);
                        break;
                    case R.id.menu_screen_search:
                        revealAndExit(anchor);
                        break;
                    case R.id.menu_help:
                        BrowserUtil.openUrl(activity, "http://www.searchapp.example/search/help");
                        break;
                    case R.id.menu_about:
                        activity.startActivity(new Intent(activity, AboutActivityV2.class));
                        break;
                }
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Rotates the icon back from -180 to 0 when the menu closes, undoing the rotation
                // started right after show().
                ObjectAnimator.ofFloat(icon, "rotation", -180, 0).start();
            }
        });
        popupMenu.show();
        ObjectAnimator.ofFloat(icon, "rotation", 0, -180).start();
    }

    public void revealAndExit(View anchor) {
        // The keyboard is hidden using the anchor's window token before any animation starts.
        FocusUtils.hideKeyboardFromToken(anchor.getWindowToken());
        final View view = activity.findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The circle is centred on the anchor's midpoint and shrinks from a radius of the
            // screen width in pixels to 0; e.g. on a 1080px wide screen it starts at radius 1080.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, (int) (anchor.getX() + anchor.getWidth() / 2), (int) (anchor.getY() + anchor.getHeight() / 2), activity.getResources().getDisplayMetrics().widthPixels, 0);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The content is hidden once the circle reaches 0, and only then is the screen
                    // left.
                    view.setVisibility(View.INVISIBLE);
                    exitToScreen();
                }
            });
            circularReveal.start();
        } else {
            // Below Lollipop there is no circular reveal, so the screen is left at once.
            exitToScreen();
        }
    }

    public void exitToScreen() {
        // The activity is finished first, and ScreenSearch is launched 500 ms later from a
        // Handler, with the finished activity passed as the context.
        activity.finish();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenSearch.launch(activity);
            }
        }, 500);
    }

    /**
     * When the guide is showing at start, onFailure is called on it and the flag records this, so
     * that onStop calls onSuccess on it again.
     */
    @Override
    public void onStart() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.onFailure();
            windowShownOnPause = true;
        }
        // dispose() is called on each stored subscription and the list is then emptied, so each one is
        // handled only once.
        for (io.reactivex.disposables.Disposable subscription : subscriptions) {
            subscription.dispose();
        }
        subscriptions.clear();
    }

    @Override
    public void onStop() {
        if (guideDialog != null && windowShownOnPause) {
            guideDialog.onSuccess();
            windowShownOnPause = false;
        }
    }

    @Override
    public void onDestroy() {
    }

}
