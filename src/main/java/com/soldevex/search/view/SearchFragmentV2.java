/*
 * Shows a search bar whose edits, after a 300 ms pause, ask SearchPresenter for suggestions listed
 * vertically below it, with buttons for the drawer, an overflow menu, clearing the text and a QR
 * scanner. Arguments come from newInstance, views are bound in onCreateView, and the presenter and
 * every listener are set up in onViewCreated, so methods that use them only work after that. The
 * clear button's rotation and isClearIcon change together in updateClearIcon. A clipboard popup
 * hides itself after five seconds and saves its text in the preferences under "clip".
 */
package com.soldevex.search.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.activity.QrEntryActivity;
import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.adapter.MiniCardSuggestionAdapter;
import com.soldevex.search.components.search.presenter.SearchPresenter;
import com.soldevex.search.components.search.presenter.SuggestionLauncher;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.util.FocusUtils;
import com.soldevex.search.view.contract.ISearchView;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

public class SearchFragmentV2 extends Fragment implements ISearchView
{
    /**
     * These request codes tell this screen's camera permission answer and the scanner's result
     * apart from other requests.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 233;
    private static final int QR_SCAN_REQUEST_CODE = 234;
    private SearchPresenter presenter;
    /**
     * True while the field is empty and ivClear sits at 0 degrees acting as the menu button; false
     * while it is turned 90 degrees and clears the text.
     */
    private boolean isClearIcon = true;
    /**
     * Holds the single pending suggestion update; each edit cancels it and posts a new one.
     */
    private Handler handler = new Handler();
    private MiniCardSuggestionAdapter adapter;
    private AppPreferences settings;

    /**
     * Text of the last clipboard popup: tapping the popup puts it in the field, and hiding the
     * popup saves it.
     */
    private String clipText;

    @BindView(R.id.et_bar)
    EditText etSearchBar;

    @BindView(R.id.cv_bar)
    View cvBar;

    @BindView(R.id.lv_suggestion)
    EmptyPartClickableRecyclerView rvSuggestion;

    @BindView(R.id.v_bg)
    View vBg;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(R.id.v_anchor)
    View viewAnchor;

    @BindView(R.id.ic_qr)
    ImageView ivQr;

    @BindView(R.id.clip_pop)
    CardView cvClipPop;

    @BindView(R.id.clip_text)
    TextView tvClipText;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.iv_point)
    ImageView ivClearExpandableDot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Needs the arguments Bundle from newInstance, which always stores "qr"; the scanner
        // starts here, before the layout is inflated.
        if(getArguments().getBoolean("qr")) {
            // The flag is spent here, so a view rebuilt later (e.g. on rotation) scans no more.
            getArguments().putBoolean("qr", false);
            openQrScanner();
        }

        // Loaded before binding because updateQrVisibility and hideClipPopup read settings without
        // a null check.
        settings = getSettings();
        View view = inflater.inflate(R.layout.fragment_search_v2, group, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The presenter exists only from here on; refresh, setProvider and
        // getSuggestionDisplayMode dereference it and must not run earlier.
        presenter = new SearchPresenter(this, getActivity());

        MyApp.getAppComponents().resetBoard();
        presenter.showGuideIfNeeded();
        presenter.initView();
        presenter.animateIn(cvBar);

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityMenu();
            }
        });

        adapter = new MiniCardSuggestionAdapter(this, getActivity());

        rvSuggestion.setOnEmptyClickListener(new EmptyPartClickableRecyclerView.OnEmptyClickListener() {
            @Override
            public void onEmptyClick(View view) {
                // A tap on the list outside its items hides the keyboard and closes the host
                // activity.
                FocusUtils.hideKeyboard(etSearchBar);
                getActivity().finish();
            }
        });
        rvSuggestion.setAdapter(adapter);
        rvSuggestion.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        etSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                if(id == EditorInfo.IME_ACTION_SEARCH) {
                    // The host must be a SearchActivity; this cast and the one in openActivityMenu
                    // throw ClassCastException otherwise.
                    SuggestionLauncher.search((SearchActivity) getActivity(), getSearchText());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });

        vBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Without text the button opens the menu, with text it clears the query
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClearIcon) presenter.showOverflowMenu(view, viewAnchor);
                else {
                    // Clearing fires afterTextChanged, which turns the icon back to the menu state
                    // and schedules suggestions for the empty text while the dot animation plays.
                    etSearchBar.setText("");
                    playClearAnimation();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideClipPopup();
            }
        });

        ivQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQrScanner();
            }
        });

        cvClipPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null clipText leaves the field unchanged, since setKeyword ignores null.
                setKeyword(clipText);
                hideClipPopup();

            }
        });

        etSearchBar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                boolean hasText = !s.toString().equals("");

                updateQrVisibility(hasText);
                updateClearIcon(hasText);

                // Passing null removes every pending callback of this handler, so typing "abc"
                // with under 300 ms between keys gives one update, 300 ms after "c"; the runnable
                // reads the field at that moment, not s.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.updateSuggestions(getSearchText());
                    }
                }, 300);
            }
        });

        // The initial query is set after the watcher is attached, so it also turns the icon and
        // schedules suggestions; a null query leaves the field empty.
        updateQrButton();
        setKeyword(getArguments().getString("query"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams statusBarMarginLayoutParams =
                    (ViewGroup.MarginLayoutParams) cvBar.getLayoutParams();
            // Puts the bar below the status bar plus 8 dp: a 72 px status bar and 8 dp converted
            // to 24 px give a 96 px top margin; the list's top padding grows by the status bar
            // height alone.
            statusBarMarginLayoutParams.topMargin = DensityUtils.getStatusBarHeight(getActivity()) + DensityUtils.dpToPx(getActivity(), 8.0f);
            cvBar.setLayoutParams(statusBarMarginLayoutParams);
            rvSuggestion.setPadding(rvSuggestion.getPaddingLeft(), rvSuggestion.getPaddingTop() +
                            DensityUtils.getStatusBarHeight(MyApp.getInstance()),
                    rvSuggestion.getPaddingRight(), rvSuggestion.getPaddingBottom());
        }
    }

    private void openQrScanner() {
        if(hasCameraPermission()) {
            Intent intent = new Intent(getActivity(), QrEntryActivity.class);
            // Started through the activity, so the QR_SCAN_REQUEST_CODE result arrives in the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, QR_SCAN_REQUEST_CODE);
        } else requestCameraPermission();
    }

    private void requestCameraPermission() {
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult below.
        requestPermissions(new String[]{ Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        if(code == CAMERA_PERMISSION_REQUEST_CODE) {
            // Only one permission is requested, so results[0] is the camera answer; an empty array
            // or a denial does nothing, and a grant retries openQrScanner.
            if(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) openQrScanner();
        }

    }

    private boolean hasCameraPermission() {
        return android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateQrVisibility(boolean hasText) {
        // With QR disabled the button stays hidden as updateQrButton left it; otherwise it shows
        // only while the field is empty.
        if(settings.isQrEnabled()) ivQr.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    // Grows the dot to twice the screen width, then fades it out
    private void playClearAnimation() {
        // For example, a 1080 px wide screen and a 40 px dot give 2 * 1080 / 40 = 54.
        float scale = 2 * (getResources().getDisplayMetrics().widthPixels * 1.0f
                / ivClearExpandableDot.getWidth());
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, scale, 0, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Scaling runs from 0 to 500 ms and the fade starts at 500 ms and lasts 500 ms, so the
        // whole set takes one second.
        scaleAnimation.setDuration(500);
        alphaAnimation.setStartOffset(500);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                ivClearExpandableDot.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                ivClearExpandableDot.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

        ivClearExpandableDot.startAnimation(animationSet);
    }

    private String getSearchText() {
        return etSearchBar.getText().toString();
    }

    private void updateClearIcon(boolean hasText) {
        // Each branch fires only on a change of state, so typing "a" turns the icon from 0 to 90
        // degrees once and typing "b" after it turns nothing.
        if(isClearIcon && hasText) {
            ObjectAnimator.ofFloat(ivClear, "rotation", 0, 90).start();
            isClearIcon = !isClearIcon;
        }
        if(!isClearIcon && !hasText) {
            ObjectAnimator.ofFloat(ivClear, "rotation", 90, 0).start();
            isClearIcon = !isClearIcon;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from the scanner activity, raises the keyboard on the
        // field.
        FocusUtils.showKeyboard(etSearchBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter made in onViewCreated is released only here, when the fragment itself is
        // destroyed, not when its view is.
        adapter.release();
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void setKeyword(String query) {
        if(query != null) {
            // Setting the text fires the watcher; putting the selection at query.length() places
            // the cursor after the last character.
            etSearchBar.setText(query);
            etSearchBar.setSelection(query.length());
        }
    }

    @Override
    public void refresh() {
        // Unlike typing, this asks for suggestions at once, without the 300 ms delay.
        presenter.updateSuggestions(getSearchText());
    }

    public void openActivityMenu() {
        ((SearchActivity) getActivity()).openProviderDrawer();
    }

    @Override
    public void selectAllText() {
        etSearchBar.selectAll();
    }

    @Override
    public void hideKeyboard() {
        FocusUtils.hideKeyboard(etSearchBar);
    }

    @Override
    public void showKeyboard() {
        FocusUtils.showKeyboard(etSearchBar);
    }

    @Override
    public void resetSuggestion() {
        MyApp.getAppComponents().resetBoard();
    }

    @Override
    public int getSuggestionDisplayMode() {
        // Runs the presenter's exit animation on the bar and list and passes on the int it
        // returns.
        return presenter.animateOut(cvBar, rvSuggestion);
    }

    @Override
    public void showClipboardPopup(String clip) {
        cvClipPop.setVisibility(View.VISIBLE);
        tvClipText.setText(clip);
        clipText = clip;
        // After five seconds this runs even if the user already closed the popup; the visibility
        // check stops a second fade, but "clip" is written again.
        cvClipPop.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideClipPopup();
            }
        }, 5000);
    }

    public void hideClipPopup() {
        SharedPreferences.Editor editor = settings.edit();
        // apply saves in the background; the text is recorded whichever way the popup closed.
        editor.putString("clip", clipText);
        editor.apply();

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the fade ends, so the card still takes clicks during the
                // 400 ms fade.
                cvClipPop.setVisibility(View.GONE);

            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

        if(cvClipPop.getVisibility() == View.VISIBLE) cvClipPop.startAnimation(animation);
    }

    @Override
    public void updateQrButton() {
        if(!settings.isQrEnabled()) ivQr.setVisibility(View.GONE);
        else ivQr.setVisibility(View.VISIBLE);
    }

    @Override
    public AppPreferences getSettings() {
        // Fetches AppPreferences with the application context on first use and keeps it in
        // settings for later calls.
        if(settings == null) settings = AppPreferences.getInstance(MyApp.getInstance());
        return settings;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setProvider(SearchProvider provider) {
        presenter.updateHint(provider, etSearchBar);
        // The load-icons setting chooses between the provider's own icon and the default search
        // icon.
        if(settings.isLoadIcons()) provider.loadMainIcon(ivIcon);
        else ivIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(MyApp.getInstance(),
                R.drawable.ic_search));
    }

    public static SearchFragmentV2 newInstance(Intent intent) {
        String query = intent.getStringExtra("query");

        Bundle bundle = new Bundle();
        // The query is kept only for ACTION_WEB_SEARCH intents; "qr" is always stored, defaulting
        // to false, which onCreateView relies on.
        if(Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) bundle.putString("query", query);
        bundle.putBoolean("qr", intent.getBooleanExtra("qr", false));

        SearchFragmentV2 fragment = new SearchFragmentV2();
        fragment.setArguments(bundle);

        return fragment;
    }
}
