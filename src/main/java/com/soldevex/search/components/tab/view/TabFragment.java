/*
 * Shows a search home page: a suggestion list laid out from the bottom up, sitting above a search
 * bar, with buttons for the search screen, QR search, screen search and an overflow menu.
 * onViewCreated binds the views, sets up the adapter, wires the clicks and the list's drag
 * listener, and plays an entrance animation. It then calls setupViews to apply the provider's icon
 * and hint, and setProvider repeats that and reloads the list. Drags on the list go to the inner
 * ScrollController, which moves the list and bar, fades the host SearchActivity's top view, and
 * then either springs back or slides out and finishes the activity. Lifecycle callbacks are passed
 * on to the registered LifecycleListeners.
 */
package com.soldevex.search.components.tab.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.observer.LifecycleListener;
import com.soldevex.search.common.observer.Observable;
import com.soldevex.search.common.observer.ObservableListeners;
import com.soldevex.search.components.about.AboutActivityV2;
import com.soldevex.search.components.screen.ScreenSearch;
import com.soldevex.search.components.search.view.ResultView;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.components.tab.SuggestionAdapter;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.PreferenceActivity;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.util.FocusUtils;
import com.soldevex.search.util.IntentFactory;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

public class TabFragment extends Fragment implements Observable
        , ResultView {
    @BindView(R.id.ll_root) View root;
    @BindView(R.id.list) EmptyPartClickableRecyclerView recyclerView;
    @BindView(R.id.btn_search) ImageView btnSearch;
    @BindView(R.id.cv_bar) View botBar;
    @BindView(R.id.btn_qr) View btnQr;
    @BindView(R.id.iv_icon) ImageView ivIcon;
    @BindView(R.id.et_bar) EditText editText;
    @BindView(R.id.top_bar) View topBar;
    @BindView(R.id.iv_clear) ImageView ivMore;
    @BindView(R.id.btn_screen_search) ImageView btnScreenSearch;
    @BindView(R.id.v_anchor) View viewAnchor;

    /**
     * Created in onViewCreated, so refreshList, showError and setProvider can only run once the
     * view exists.
     */
    private SuggestionAdapter adapter;
    private ObservableListeners lifecycleListeners = new ObservableListeners();
    /**
     * Built with the fragment, but its host, maxScroll and finishOffset are only filled in during
     * onViewCreated, before any drag can reach it.
     */
    private ScrollController scrollController = new ScrollController();
    /**
     * The bar opens the search box; SearchActivity is single-task, so it swaps this page for it.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(IntentFactory.createWebSearchIntent(getActivity()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        adapter = new SuggestionAdapter(getActivity());
        // The third argument turns on reverse layout, so the first suggestion sits at the bottom,
        // next to the search bar.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);

        // The bar gets 10dp side margins on Lollipop and later and 8dp on older versions, and
        // either way this replaces the margins from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) botBar
                    .getLayoutParams();
            lp.leftMargin = DensityUtils.dpToPx(getActivity(), 10.0f);
            lp.rightMargin = DensityUtils.dpToPx(getActivity(), 10.0f);
            botBar.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) botBar.getLayoutParams();
            lp.leftMargin = DensityUtils.dpToPx(getActivity(), 8.0f);
            lp.rightMargin = DensityUtils.dpToPx(getActivity(), 8.0f);
            botBar.setLayoutParams(lp);
        }

        btnSearch.setOnClickListener(searchClickListener);

        // A pull of twice maxScroll closes the page; the list then slides down off the screen.
        scrollController.host = this;
        // On a 3x density screen, for example, this is 300px, so the finger must travel 600px
        // before the list has moved 300px.
        scrollController.maxScroll = DensityUtils.dpToPx(getActivity(), 100);
        // Screen height in pixels, so when the list slides out on finish it ends fully below the
        // visible area.
        scrollController.finishOffset = getResources().getDisplayMetrics().heightPixels;

        // Tapping the part of the list with no items closes the whole activity.
        recyclerView.setOnEmptyClickListener(new EmptyPartClickableRecyclerView.OnEmptyClickListener() {
            @Override
            public void onEmptyClick(View view) {
                getActivity().finish();
            }
        });

        // Drag offsets drive the pull-to-dismiss motion; on release settle() decides from the
        // list's position.
        recyclerView.setOnSlidListener(new EmptyPartClickableRecyclerView.OnSlidListener() {
            @Override
            public void onSlide(int offset) {
                scrollController.updateScroll(offset);
            }

            @Override
            public void onRelease(int offset) {
                scrollController.settle();
            }
        });

        // INVISIBLE keeps the QR button's space in the layout, and the click listener below is
        // still attached.
        if (!AppPreferences.getInstance(getActivity()).isQrEnabled()) {
            btnQr.setVisibility(View.INVISIBLE);
        }
        btnQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startQrSearch();
            }
        });

        // 截屏搜索
        btnScreenSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context is taken before finish(), so the delayed launch does not
                // depend on the finishing activity.
                final Context context = getActivity().getApplicationContext();
                getActivity().finish();

                // A Handler built with no arguments uses the current thread's looper, here the UI
                // thread, so the launch runs about 100ms after finish() is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenSearch.launch(context);
                    }
                }, 100);
            }
        });

        adapter.loadSuggestions();

        // All three animators start together and run for 300ms: the list fades in from half
        // opacity and rises 50dp, and the bar rises 10dp.
        ObjectAnimator.ofFloat(recyclerView, "alpha", 0.5f, 1).setDuration(300).start();
        ObjectAnimator.ofFloat(recyclerView, "translationY", DensityUtils.dpToPx(getActivity(), 50.0f), 0).setDuration(300).start();
        ObjectAnimator.ofFloat(botBar, "translationY", DensityUtils.dpToPx(getActivity(), 10.0f), 0).setDuration(300).start();

        //  动态
        setupViews();
    }

    /**
     * Runs once from onViewCreated and again from setProvider each time the provider changes. Each
     * run re-sets the click listeners, reloads the icon and rebuilds the hint, so anything added
     * here must be safe to repeat.
     */
    private void setupViews() {
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(ivMore, viewAnchor);
            }
        });

        topBar.setOnClickListener(searchClickListener);
        editText.setOnClickListener(searchClickListener);

        MyApp.getSearchProvider().loadMainIcon(ivIcon);

        // When the "disable_hint" preference is on, the hint is empty. Otherwise the search_hint
        // format string is filled with the current provider's name.
        if (AppPreferences.getInstance(getActivity()).getBoolean("disable_hint")) {
            this.editText.setHint("");
        } else {
            editText.setHint(String.format(MyApp.getInstance().getString(R.string.search_hint),
                    MyApp.getSearchProvider().getName()));
        }
    }

    /**
     * Opens SearchActivity with the boolean extra "qr" set to true and with no transition
     * animation.
     */
    private void startQrSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("qr", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Moves the list and bottom bar with a pull gesture and finishes the activity
     * when pulled far enough.
     */
    public class ScrollController {
        TabFragment host;
        private float maxScroll;
        /**
         * Becomes true in onAnimationStart and false in onAnimationEnd, and while it is true
         * animateBack starts no new animator.
         */
        private boolean animating;
        private int finishOffset;
        /**
         * Set when a release passes the threshold and never cleared afterwards, so from then on
         * the end of an animation finishes the activity.
         */
        private boolean finishPending;

        /**
         * Negative offsets are ignored, so only downward drags move anything. With maxScroll at
         * 300px, a 150px drag puts the list at 75px and the bar at floor(52.5) = 52px, and sets
         * the top view's alpha to 0.5.
         */
        void updateScroll(int delta) {
            if (delta < 0) {
                return;
            }
            this.host.recyclerView.setTranslationY((float) Math.floor(delta * 0.5f));
            this.host.botBar.setTranslationY((float) Math.floor(delta * 0.5f * 0.7f));
            // The host activity must be a SearchActivity or the cast fails. It is null once the
            // fragment is detached, and the fade is then skipped.
            SearchActivity activity = ((SearchActivity)this.host.getActivity());
            if(activity != null) {
                activity.getTopView().setAlpha(1.0f - delta * 1.0f / maxScroll);
            }
        }

        void settle() {
            this.animateBack(host.recyclerView);
        }

        /**
         * The list's current translation is half the drag distance, so a list at maxScroll or
         * further means the finger went at least twice maxScroll. That case slides the list to
         * finishOffset and marks the activity to finish; any smaller offset springs back to 0.
         */
        void animateBack(final View listView) {
            int finalOffset = 0;

            int curOffset = (int) listView.getTranslationY();
            if (curOffset >= maxScroll) {
                finalOffset = finishOffset; // 滑动到底了, 要结束了
                this.finishPending = true;
            }

            // A release during a running animation starts nothing new, but the check above can
            // still set finishPending, which the running animation then acts on when it ends.
            if (!animating) {
                ValueAnimator animator = ValueAnimator.ofInt(curOffset, finalOffset);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        listView.setTranslationY(value);
                        // This keeps the same ratios as updateScroll: the bar stays at 0.7 of the
                        // list's offset, and because value is half the drag, dividing by maxScroll
                        // * 0.5 gives the same alpha. For example, with maxScroll at 300px, a
                        // value of 150 gives alpha 0.
                        host.botBar.setTranslationY((float) Math.floor(value * 0.7f));
                        SearchActivity activity = ((SearchActivity)host.getActivity());
                        if(activity != null) {
                            activity.getTopView().setAlpha(1.0f - value * 1.0f / (maxScroll * 0.5f));
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        if (finishPending) {
                            host.getActivity().finish();
                        }
                    }
                });
                animator.start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleListeners.notifyStop();
        // The keyboard is hidden every time the page comes back to the foreground.
        FocusUtils.hideKeyboard(editText);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleListeners.notifyStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleListeners.notifyDestroy();
    }


    public void refreshList() {
        adapter.refresh();
    }

    @Override
    public void addListener(LifecycleListener listener) {
        lifecycleListeners.addListener(listener);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    /**
     * An error reloads the suggestion list, while showLoading, showContent and select do nothing
     * here.
     */
    @Override
    public void showError() {
        refreshList();
    }

    @Override
    public void select(int direction) {

    }

    @Override
    public int playExitAnimation() {
        return 0;
    }

    @Override
    public void setProvider(SearchProvider provider) {
        setupViews();
        // The refresh broadcast also follows changed shortcuts and weather settings.
        refreshList();
    }

    /**
     * The popup is anchored to anchor, not to v. v only spins: it turns to -180 degrees when the
     * menu opens and back to 0 when the menu is dismissed.
     */
    public void showOverflowMenu(View v, View anchor) {
        PopupMenu menu = new PopupMenu(this.getActivity(), anchor);
        menu.getMenuInflater().inflate(R.menu.main_over_flows, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_setting:
                        // The settings screen is started from the activity, so the result with
                        // request code 233 goes to the activity's onActivityResult, not to this
                        // fragment.
                        getActivity().startActivityForResult(
                                new Intent(getActivity(), PreferenceActivity.class)
                                , 233);
                        break;
                    case R.id.menu_screen_search:
                        // This runs the screen-search button's own handler, so it also finishes
                        // the activity and starts the launch after the delay.
                        btnScreenSearch.performClick();
                        break;
                    case R.id.menu_help:
                        BrowserUtil.openUrl(getActivity(), "http://www.searchapp.example/search/help");
                        break;
                    case R.id.menu_about:
                        getActivity().startActivity(new Intent(getActivity(), AboutActivityV2.class));
                        break;
                }
                return false;
            }
        });
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                ObjectAnimator.ofFloat(v, "rotation", -180, 0).start();
            }
        });
        menu.show();
        ObjectAnimator.ofFloat(v, "rotation", 0, -180).start();
    }
}
