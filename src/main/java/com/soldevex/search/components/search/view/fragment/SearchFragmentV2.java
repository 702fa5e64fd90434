/*
 * Drives the search screen: an input bar, a suggestion list and a pull-down gesture that can close
 * the screen. Arguments from newInstance carry an optional query and a QR flag; onCreateView
 * consumes the flag, and onViewCreated wires the listeners, builds the SearchPresenter with this
 * fragment as its view, and loads the query last. Each text change is debounced on the shared
 * handler before the presenter is asked for suggestions for the current text. The inner
 * SlideController follows list drags by moving the container and fading the activity content. On
 * release it either finishes the activity or snaps the view back, sometimes also toggling the
 * suggestion tip, and its exitRequested flag makes playExitAnimation skip the presenter's exit
 * animation.
 */
package com.soldevex.search.components.search.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.activity.QrEntryActivity;
import com.soldevex.search.R;
import com.soldevex.search.c.SuggestionManager;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.search.adapter.MiniCardSuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.SearchPresenter;
import com.soldevex.search.components.search.presenter.SuggestionLauncher;
import com.soldevex.search.components.search.view.ResultView;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.components.tab.SuggestionAdapter;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.util.FocusUtils;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Serves as both the SearchView and the ResultView, so the presenter created in onViewCreated
 * reaches the bar and the result handling through this one object.
 */
public class SearchFragmentV2 extends Fragment implements SearchView, ResultView {

    /**
     * ButterKnife.bind in onCreateView fills these view fields; they stay null before that, so
     * nothing may touch them earlier.
     */
    @BindView(R.id.et_bar)
    EditText etSearchBar;
    @BindView(R.id.cv_bar)
    View cvBar;
    @BindView(R.id.lv_suggestion)
    EmptyPartClickableRecyclerView rvSuggestion;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.v_anchor)
    View viewAnchor;
    @BindView(R.id.ic_qr)
    ImageView ivQr;
    /**
     * playClearAnimation grows this dot across the screen and fades it; it is visible only while
     * that animation runs.
     */
    @BindView(R.id.iv_point)
    ImageView ivClearExpandableDot;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.not_suggest_tip)
    View suggestTip;
    @BindView(R.id.btn_screen_search)
    View btnScreenSearch;

    /**
     * When false, afterTextChanged ignores edits entirely: no easter-egg check, no QR or
     * clear-icon update and no suggestion refresh. Only toggleSuggestTip flips it.
     */
    private boolean suggestEnabled = true;
    /**
     * Holds the pull-gesture state; playExitAnimation reads its exitRequested flag.
     */
    private SlideController slideController = new SlideController();

    /**
     * True while the clear icon sits at 0 degrees and acts as an overflow-menu button; false once
     * it has rotated to 90 degrees and acts as a clear button.
     */
    private boolean clearIconIsDefault = true;
    private Handler handler = new Handler();
    private SearchPresenter presenter;
    /**
     * Set in onCreateView through getPreferences, so it is non-null by the time onViewCreated,
     * setQrVisible and setProvider read it.
     */
    private AppPreferences preferences;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    private SuggestionAdapter tabAdapter;
    private MiniCardSuggestionAdapter suggestionAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Relies on the arguments set by newInstance, which always contain the qr key.
        if (args.getBoolean("qr")) {
            // The flag is spent here, so a view rebuilt later (e.g. on rotation) scans no more.
            args.putBoolean("qr", false);
            openQrScanner();
        }
        // Passes suggestions on in reverse order. Collections.reverse works in place, so the
        // caller's list is reordered as well.
        tabAdapter = new com.soldevex.search.components.tab.SuggestionAdapter(getActivity()) {
            @Override
            public void setSuggestions(List<Suggestion> suggestions) {
                Collections.reverse(suggestions);
                super.setSuggestions(suggestions);
            }
        };
        preferences = getPreferences();
        View root = inflater.inflate(R.layout.fragment_search_v2, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Applies the orientation-dependent padding and margins before the views are used.
        select(MyApp.getInstance().getResources().getConfiguration().orientation);
        // This registration is removed in onDestroy(). Keep the two paired so the app components don't
        // keep notifying a finished fragment.
        MyApp.getAppComponents().addListener(suggestionListener);
        // The empty listener still makes the bar clickable, so taps on it are consumed by the bar.
        cvBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The presenter must exist before the listeners below call it, and before setProvider or
        // playExitAnimation run.
        presenter = new SearchPresenter(this, getActivity());
        presenter.initView();
        presenter.showGuideIfNeeded();
        presenter.animateIn(cvBar);

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProviderDrawer();
            }
        });

        // Must be created before setupSuggestionList attaches it below and before onDestroy
        // releases it.
        suggestionAdapter = new MiniCardSuggestionAdapter(this, getActivity());

        // A tap on the part of the list not covered by items closes the screen, hiding the
        // keyboard first.
        rvSuggestion.setOnEmptyClickListener(new EmptyPartClickableRecyclerView.OnEmptyClickListener() {
            @Override
            public void onEmptyClick(View v) {
                FocusUtils.hideKeyboard(etSearchBar);
                getActivity().finish();
            }
        });

        rvSuggestion.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setupSuggestionList("");

        // Drag offsets from the list go to SlideController, which moves the whole container rather
        // than the list alone.
        rvSuggestion.setOnSlidListener(new EmptyPartClickableRecyclerView.OnSlidListener() {
            @Override
            public void onSlide(int offset) {
                slideController.moveWithSlide(container, offset);
            }

            @Override
            public void onRelease(int offset) {
                slideController.settleView(container, offset);
            }
        });


        etSearchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down of Enter runs a search and is consumed; the matching key-up
                // returns false, so one press triggers one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    SuggestionLauncher.search(getActivity(), getQueryText());
                    handled = true;
                }
                return handled;
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In its default state the icon opens the overflow menu anchored at viewAnchor;
                // once rotated, it clears the text. Clearing fires afterTextChanged with an empty
                // query, and that rotates the icon back.
                if (clearIconIsDefault) {
                    presenter.showOverflowMenu(v, viewAnchor);
                } else {
                    etSearchBar.setText("");
                    playClearAnimation();
                }
            }
        });

        btnScreenSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.revealAndExit(v);
            }
        });

        ivQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQrScanner();
            }
        });

        etSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suggestEnabled) {
                    String query = s.toString();
                    // Typing the exact text of either easter-egg string resource writes the
                    // easter_egg preference, and the literal --debug turns on slide debugging
                    // through KeepService. Matching text still flows on to the updates below.
                    if (query.equals(getString(R.string.easter_hint_enable))) {
                        enableEasterEgg();
                    } else if (query.equals(getString(R.string.easter_hint_disable))) {
                        disableEasterEgg();
                    } else if (query.equals("--debug")) {
                        Toast.makeText(getActivity(), "debug", Toast.LENGTH_SHORT).show();
                        KeepService.enableSlideDebug(MyApp.getInstance());
                    }
                    // For example, typing the first character hides the QR icon (if QR is enabled)
                    // and rotates the clear icon once; later characters change neither.
                    boolean hasInput = query.length() != 0;
                    setQrVisible(hasInput);
                    updateClearIcon(hasInput);
                    // Debounce suggestion refreshes while typing
                    handler.removeCallbacksAndMessages(null);
                    // Passing null above also drops runnables posted by suggestionListener, since
                    // both share `handler`. After a burst of keystrokes, only the text 20 ms after
                    // the last one updates the suggestions.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshSuggestions();
                        }
                    }, 20);
                }
            }
        });

        // These calls run after the TextWatcher is attached, so the text that loadQueryArgument
        // sets passes through it and schedules a suggestion refresh.
        updateScreenButton();
        updateQrVisibility();
        loadQueryArgument();
    }

    private void loadQueryArgument() {
        // "query" is absent for intents other than web search or process-text. setKeyword ignores
        // null; the suggestion manager searches a null query as the empty one.
        String query = getArguments().getString("query");
        setKeyword(query);
        // The query also goes straight to the app components, alongside the debounced refresh that
        // the text change schedules.
        MyApp.getAppComponents().search(query);
    }

    /**
     * On each suggestion update, more than two results hide the screen-search button, and two or
     * fewer restore it according to the preference. The work runs through handler rather than
     * directly.
     */
    private SuggestionManager.SuggestionListener suggestionListener = new SuggestionManager.SuggestionListener() {
        @Override
        public void onUpdate(final List<Suggestion> suggestions) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (suggestions.size() <= 2) {
                        updateScreenButton();
                    } else {
                        btnScreenSearch.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Visibility follows isScreenSearchEnabled on every call; INVISIBLE keeps the button's space
     * in the layout.
     */
    private void updateScreenButton() {
        if (AppPreferences.from(getActivity()).isScreenSearchEnabled()) {
            btnScreenSearch.setVisibility(View.VISIBLE);
        } else {
            btnScreenSearch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes easter_egg=false with apply(), which saves asynchronously, then confirms with a toast
     * of the same string that triggered it.
     */
    private void disableEasterEgg() {
        SharedPreferences.Editor editor = AppPreferences.from(getActivity()).edit();
        editor.putBoolean("easter_egg", false);
        editor.apply();
        Toast.makeText(getActivity(), R.string.easter_hint_disable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors disableEasterEgg with the flag set to true.
     */
    private void enableEasterEgg() {
        SharedPreferences.Editor editor = AppPreferences.from(getActivity()).edit();
        editor.putBoolean("easter_egg", true);
        editor.apply();
        Toast.makeText(getActivity(), R.string.easter_hint_enable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the bar's text when it runs, not the text at the moment the refresh was scheduled.
     */
    public void refreshSuggestions() {
        String queryText = getQueryText();
        presenter.updateSuggestions(queryText);
    }

    /**
     * Assumes the host activity is a SearchActivity; the cast fails otherwise.
     */
    @Override
    public void refresh() {
        ((SearchActivity) getActivity()).onSuggestionLaunched();
    }

    /**
     * Starts QrEntryActivity with a custom action in a new task. It is reached from the qr
     * argument in onCreateView and from the QR icon.
     */
    private void openQrScanner() {
        Intent intent = new Intent(getActivity(), QrEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.soldevex.QR");
        getActivity().startActivity(new Intent(intent));
    }

    /**
     * When QR is disabled this does nothing, leaving the GONE state set by updateQrVisibility.
     */
    private void setQrVisible(boolean hasInput) {
        if (preferences.isQrEnabled()) {
            ivQr.setVisibility(hasInput ? View.GONE : View.VISIBLE);
        }
    }

    private void playClearAnimation() {
        // The factor makes the dot twice the screen width at full size: a 1080 px screen and a 24
        // px dot give 1080 / 24 = 45, doubled to 90. getWidth() is only known after layout.
        float scale = getResources().getDisplayMetrics().widthPixels * 1f / ivClearExpandableDot.getWidth();
        scale *= 2;
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, scale, 0, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The scale runs for the first 500 ms; the fade starts at 500 ms and ends at 1000 ms, so
        // the dot covers the screen before it disappears.
        scaleAnimation.setDuration(500);
        alphaAnimation.setStartOffset(500);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivClearExpandableDot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivClearExpandableDot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivClearExpandableDot.startAnimation(animationSet);
    }


    private String getQueryText() {
        return etSearchBar.getText().toString();
    }

    /**
     * The icon rotates only on a change of state: the first character turns it from 0 to 90
     * degrees and clears the flag, and an emptied bar turns it back and sets the flag. Repeated
     * calls with the same hasInput do nothing.
     */
    private void updateClearIcon(boolean hasInput) {
        if (clearIconIsDefault && hasInput) {
            ObjectAnimator.ofFloat(ivClear, "rotation", 0, 90).start();
            clearIconIsDefault = !clearIconIsDefault;
        }
        if (!clearIconIsDefault && !hasInput) {
            ObjectAnimator.ofFloat(ivClear, "rotation", 90, 0).start();
            clearIconIsDefault = !clearIconIsDefault;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the bar each time the fragment resumes; onPause hides it again.
        FocusUtils.showKeyboard(etSearchBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.getAppComponents().removeListener(suggestionListener);
        // Releases the adapter built in onViewCreated; it must not be used after this.
        suggestionAdapter.release();
    }

    @Override
    public Context getContext() {
        // Falls back to the application instance when getActivity() returns null.
        return getActivity() == null ? MyApp.getInstance() : getActivity();
    }

    @Override
    public void setKeyword(String keyword) {
        // A null keyword is ignored and the current text stays. setText fires the TextWatcher, so
        // a non-null keyword also schedules a suggestion refresh, and the selection then puts the
        // cursor after the last character.
        if (keyword != null) {
            etSearchBar.setText(keyword);
            etSearchBar.setSelection(keyword.length());
        }
    }

    /**
     * Like refresh(), this casts the activity to SearchActivity.
     */
    public void openProviderDrawer() {
        ((SearchActivity) getActivity()).openProviderDrawer();
    }

    @Override
    public void showLoading() {
        FocusUtils.hideKeyboard(etSearchBar);
    }

    @Override
    public void showContent() {
        FocusUtils.showKeyboardDelayed(etSearchBar);
    }

    @Override
    public int playExitAnimation() {
        FocusUtils.hideKeyboard(etSearchBar);
        if (slideController.exitRequested) {
            return 0;
        }
        return presenter.animateOut(cvBar, rvSuggestion);
    }

    /**
     * Sets the initial QR icon state from the preference; setQrVisible then adjusts it while the
     * user types.
     */
    public void updateQrVisibility() {
        if (!preferences.isQrEnabled()) {
            ivQr.setVisibility(View.GONE);
        } else {
            ivQr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates preferences lazily from the application instance, so it does not depend on the
     * fragment's activity.
     */
    public AppPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppPreferences.from(MyApp.getInstance());
        }
        return preferences;
    }

    @Override
    public void select(int orientation) {
        // Below Lollipop a negative top margin pulls the list up by 5 dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rvSuggestion.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getActivity(), -5);
            rvSuggestion.setLayoutParams(params);
        }
        // Portrait uses 8 dp side padding on the list and 8 dp bar margins (6 dp below Lollipop);
        // landscape uses 106 dp padding and 106 dp margins (104 dp below Lollipop). Only the left
        // and right values change; top and bottom padding are kept.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            rvSuggestion.setPadding(
                    DensityUtils.dpToPx(getActivity(), 8), rvSuggestion.getPaddingTop(),
                    DensityUtils.dpToPx(getActivity(), 8), rvSuggestion.getPaddingBottom()
            );
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cvBar.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(getActivity(), 6);
                params.rightMargin = DensityUtils.dpToPx(getActivity(), 6);
                cvBar.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cvBar.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(getActivity(), 8);
                params.rightMargin = DensityUtils.dpToPx(getActivity(), 8);
                cvBar.setLayoutParams(params);
            }
        } else {
            rvSuggestion.setPadding(
                    DensityUtils.dpToPx(getActivity(), 106), rvSuggestion.getPaddingTop(),
                    DensityUtils.dpToPx(getActivity(), 106), rvSuggestion.getPaddingBottom()
            );

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cvBar.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(getActivity(), 104);
                params.rightMargin = DensityUtils.dpToPx(getActivity(), 104);
                cvBar.setLayoutParams(params);
            } else {

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cvBar.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(getActivity(), 106);
                params.rightMargin = DensityUtils.dpToPx(getActivity(), 106);
                cvBar.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FocusUtils.hideKeyboard(etSearchBar);
    }

    @Override
    public void setProvider(SearchProvider searchProvider) {
        // The presenter sets the hint first. The icon is then either loaded by the provider or
        // reset to the default search drawable when icon loading is off.
        presenter.updateHint(searchProvider, etSearchBar);
        if (preferences.isLoadIcons()) {
            searchProvider.loadMainIcon(ivIcon);
        } else {
            ivIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(MyApp.getInstance(), R.drawable.ic_search));
        }
    }

    @Override
    public void showError() {
        // An error is handled by re-running the suggestion query for the current text.
        refreshSuggestions();
    }

    /**
     * The query comes from SearchManager.QUERY for web-search intents, or from EXTRA_PROCESS_TEXT
     * for process-text intents on Android M and later; other intents leave it out. The qr flag
     * defaults to false.
     */
    public static SearchFragmentV2 newInstance(Intent queryIntent) {
        Bundle bundle = new Bundle();
        if (Intent.ACTION_WEB_SEARCH.equals(queryIntent.getAction())) {
            bundle.putString("query", queryIntent.getStringExtra(SearchManager.QUERY));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Intent.ACTION_PROCESS_TEXT.equals(queryIntent.getAction())) {
            bundle.putString("query", queryIntent.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        }
        bundle.putBoolean("qr", queryIntent.getBooleanExtra("qr", false));
        SearchFragmentV2 fragment = new SearchFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Attaches the shared layout manager and suggestionAdapter, so suggestionAdapter must already
     * exist.
     */
    public void setupSuggestionList(String keyword) {
        rvSuggestion.setLayoutManager(layoutManager);
        rvSuggestion.setAdapter(suggestionAdapter);
    }

    private void toggleSuggestTip() {
        // Turning suggestions off resets the board and shows the tip. Turning them on searches the
        // current query again and hides the tip.
        suggestEnabled = !suggestEnabled;
        if (!suggestEnabled) {
            MyApp.getAppComponents().resetBoard();
        } else {
            refreshSuggestions();
        }
        suggestTip.setVisibility(suggestEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Follows the pull-down gesture on the suggestion list: past a threshold the
     * activity is closed, a shorter pull toggles the suggestion tip.
     */
    public class SlideController {

        /**
         * The exit threshold is one seventh of the screen height, for example 1920 / 7 ≈ 274.3 px.
         */
        private float slideThreshold = MyApp.getInstance().getResources().getDisplayMetrics().heightPixels / 7f;
        private boolean animating = false;
        private boolean exitRequested = false;
        /**
         * The full screen height is how far the exit animation moves the container down.
         */
        private int fullHeight = MyApp.getInstance().getResources().getDisplayMetrics().heightPixels;

        void moveWithSlide(View target, int offset) {
            // Upward (negative) offsets are ignored. The view moves half the finger distance while
            // the content fades over the full threshold: offset 137 with a threshold of 274.3
            // gives a translation of 68 and an alpha of 0.5.
            if (offset >= 0) {
                target.setTranslationY((float) Math.floor(offset * 0.5f));
                SearchActivity act = (SearchActivity) getActivity();
                if (act != null) {
                    act.getContentView().setAlpha(1.0f - offset * 1.0f / slideThreshold);
                }
            }
        }

        void settleView(final View target, final int offset) {
            final int currentTranslation = (int) target.getTranslationY();
            // Example with a threshold of 274.3: a release at offset 600 leaves a translation of
            // 300, so the view slides on to full height and exit is requested. A release at offset
            // 300 leaves 150, and the view slides back to 0.
            int finalTranslation = 0;
            // This compares the view's translation, not the raw offset. exitRequested is only ever
            // set, never cleared, so a later playExitAnimation keeps returning 0.
            if (currentTranslation >= slideThreshold) {
                finalTranslation = fullHeight;
                exitRequested = true;
            }
            // No new animation starts while one is running or when the view sits at 0.
            if (!animating && currentTranslation > 0) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(currentTranslation, finalTranslation);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        target.setTranslationY(value);
                        SearchActivity act = (SearchActivity) getActivity();
                        if (act != null) {
                            // Dividing by half the threshold matches moveWithSlide, where the
                            // translation is half the offset, so the fade continues from the same
                            // alpha.
                            act.getContentView().setAlpha(1.0f - value * 1.0f / (slideThreshold * 0.5f));
                        }
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                        if (exitRequested) {
                            FocusUtils.hideKeyboard(etSearchBar);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Nothing is done once the activity is gone or finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            animating = false;
                            if (exitRequested) {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }
                            } else if (offset > DensityUtils.dpToPx(getActivity(), 70)) {
                                toggleSuggestTip();
                            }
                        }
                    }

                });
                valueAnimator.start();
            }
        }
    }
}
