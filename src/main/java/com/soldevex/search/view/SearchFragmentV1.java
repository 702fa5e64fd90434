/*
 * Runs the search bar screen: a query field whose edits, after a 300 ms pause, ask the
 * SearchPresenter for new suggestions shown in a list, plus a clear button, a QR-scan button and a
 * clipboard popup. Its arguments come from newInstance: a start query and a "qr" flag that opens
 * the scanner once. The presenter is built in onViewCreated and receives this fragment as its
 * ISearchView. Settings are loaded in onCreateView before any view is bound, and the QR button and
 * icon choices read them.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

public class SearchFragmentV1 extends Fragment implements ISearchView {
    @BindView(R.id.clip_pop)
    CardView cvClipPop;

    @BindView(R.id.et_bar)
    EditText etSearchBar;

    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.ic_qr)
    ImageView ivQr;
    @BindView(R.id.iv_point)
    ImageView ivClearExpandableDot;
    @BindView(R.id.lv_suggestion)
    EmptyPartClickableRecyclerView rvSuggestion;

    @BindView(R.id.clip_text)
    TextView tvClipText;

    @BindView(R.id.cv_bar)
    View cvBar;
    @BindView(R.id.v_anchor)
    View viewAnchor;
    @BindView(R.id.v_bg)
    View vBg;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * True while the text is empty and the clear button is unrotated; then that button opens the
     * overflow menu instead of clearing.
     */
    private boolean showSearchIcon = true;
    /**
     * One handler holds at most one pending suggestion update, since each edit removes all its
     * callbacks before posting.
     */
    private Handler handler = new Handler();
    private MiniCardSuggestionAdapter suggestionAdapter;
    private SearchPresenter presenter;
    /**
     * The text last shown in the clipboard popup; written to the "clip" preference whenever the
     * popup is hidden.
     */
    private String clipText;
    /**
     * Set through getSettings in onCreateView, so it is non-null before any listener uses it.
     */
    private AppPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; getArguments would be null otherwise.
        if (getArguments().getBoolean("qr")) {
            // The flag is spent here, so a view rebuilt later (e.g. on rotation) scans no more.
            getArguments().putBoolean("qr", false);
            startQrScan();
        }
        settings = getSettings();
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter must exist before the listeners below, which call it.
        presenter = new SearchPresenter(this, getActivity());
        MyApp.getAppComponents().resetBoard();
        presenter.initView();
        presenter.showGuideIfNeeded();

        presenter.animateIn(cvBar);
        ivIcon.setOnClickListener(new View.OnClickListener() {// 图标点击，开关导航
            @Override
            public void onClick(View v) {
                toggleNavigation();
            }
        });

        suggestionAdapter = new MiniCardSuggestionAdapter(this, getActivity());

        rvSuggestion.setOnEmptyClickListener(new EmptyPartClickableRecyclerView.OnEmptyClickListener() {// 点击空白隐藏界面
            @Override
            public void onEmptyClick(View v) {
                FocusUtils.hideKeyboard(etSearchBar);
                getActivity().finish();
            }
        });
        rvSuggestion.setAdapter(suggestionAdapter);
        rvSuggestion.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        etSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 点击键盘搜索后跳转
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's own action handling in place, also after a
                // search is launched.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SuggestionLauncher.search((SearchActivity) getActivity(), getQueryText());
                }
                return false;
            }
        });
        vBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {// 清空按钮的清空动画
            @Override
            public void onClick(View v) {
                // With empty text the button acts as a menu; with text it empties the field, and
                // the text watcher then rotates it back.
                if (showSearchIcon) {
                    presenter.showOverflowMenu(v, viewAnchor);
                } else {
                    etSearchBar.setText("");
                    animateClearButton();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSuggestionsAndSaveClip();
            }
        });
        ivQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQrScan();
            }
        });

        cvClipPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyword(clipText);
                hideSuggestionsAndSaveClip();
            }
        });

        etSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Example: typing "ab" with keystrokes 100 ms apart cancels the update posted for "a",
            // so one update runs 300 ms after "b"; it reads the field when it runs, not the
            // Editable passed here.
            @Override
            public void afterTextChanged(final Editable s) {
                boolean hasText = s.toString().length() != 0;
                updateQrIcon(hasText);
                updateClearIcon(hasText);
                // 首次取消上次的请求
                handler.removeCallbacksAndMessages(null);
                // 不阻塞 handler会等待
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.updateSuggestions(getQueryText());
                    }
                }, 300);
            }
        });
        // 显示或隐藏二维码启动按钮
        updateQrButton();
        // A missing query is ignored by setKeyword; a present one fires the text watcher just as
        // typing does.
        setKeyword(getArguments().getString("query"));
        // From Lollipop on, the bar's top padding becomes the status bar height; before that the
        // top padding is the bar's current height and the bottom padding 1 pixel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cvBar.setPadding(
                    cvBar.getPaddingLeft(),
                    DensityUtils.getStatusBarHeight(getActivity()),
                    cvBar.getPaddingRight(),
                    cvBar.getPaddingBottom()
            );
        } else {
            cvBar.setPadding(
                    cvBar.getPaddingLeft(),
                    cvBar.getHeight(),
                    cvBar.getPaddingRight(),
                    1
            );
        }
    }

    private void startQrScan() {
        // Without camera permission this asks for it and stops; the grant callback calls here
        // again.
        if (hasCameraPermission()) {
            // Started from the activity, so the scan result with code 234 goes to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), QrEntryActivity.class), 234);
        } else {
            requestCameraPermission();   // 申请权限
        }
    }

    /**
     * 申请摄像头权限
     */
    private void requestCameraPermission() {
        // The fragment's own requestPermissions routes the answer to onRequestPermissionsResult
        // below; 233 is the code it checks.
        requestPermissions(new String[] {Manifest.permission.CAMERA}, 233);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 233) {
            // An empty result array, as when the request is cancelled, or a denial leaves the scan
            // unstarted.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startQrScan();
            }
        }
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateQrIcon(boolean hasText) {
        // With QR disabled the icon is not touched, so it stays GONE from updateQrButton.
        if (settings.isQrEnabled()) {// 二维码启动搜索功能开启
            ivQr.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }

    private void animateClearButton() {
        // Scale that makes the dot twice the screen width: a 1080 px screen and a 24 px dot give 2
        // × 45 = 90.
        float scale = 2 * (getResources().getDisplayMetrics().widthPixels * 1.0f / ivClearExpandableDot.getWidth());
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, scale, 0.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The dot grows for 500 ms with acceleration, and the fade starts at 500 ms and lasts 500
        // ms, so the whole effect takes one second.
        scaleAnimation.setDuration(500);
        alphaAnimation.setStartOffset(500);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(500);
        // The dot is shown only while the animation runs.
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
            public void onAnimationRepeat(Animation animation) {}
        });
        ivClearExpandableDot.startAnimation(animationSet);
    }

    private String getQueryText() {
        return etSearchBar.getText().toString();
    }

    private void updateClearIcon(boolean hasText) {
        // The flag changes only on a real transition: typing "a" rotates the button to 90 degrees,
        // typing "ab" next does nothing, and clearing rotates it back to 0.
        if (showSearchIcon && hasText) {
            ObjectAnimator.ofFloat(ivClear, "rotation", 0, 90).start();
            showSearchIcon = !showSearchIcon;
        }
        if (!showSearchIcon && !hasText) {
            ObjectAnimator.ofFloat(ivClear, "rotation", 90, 0).start();
            showSearchIcon = !showSearchIcon;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FocusUtils.showKeyboard(etSearchBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees what the adapter holds when the fragment itself is destroyed.
        suggestionAdapter.release();
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void setKeyword(String query) {
        // Null is ignored, so a fragment created without a query keeps the field as it is.
        if (query != null) {
            etSearchBar.setText(query);
            etSearchBar.setSelection(query.length());
        }
    }

    @Override
    public void refresh() {
        // Unlike typing, this updates suggestions at once, without the 300 ms delay.
        presenter.updateSuggestions(getQueryText());
    }

    /**
     * The host must be the search activity; any other activity makes the cast fail.
     */
    public void toggleNavigation() {
        ((SearchActivity) getActivity()).openProviderDrawer();
    }
    @Override
    public void selectAllText() {
        etSearchBar.selectAll();
    }

    @Override
    public void showKeyboard() {
        FocusUtils.showKeyboard(etSearchBar);
    }

    @Override
    public void hideKeyboard() {
        FocusUtils.hideKeyboard(etSearchBar);
    }

    @Override
    public void resetSuggestion() {
        MyApp.getAppComponents().resetBoard();
    }

    @Override
    public int getSuggestionDisplayMode() {
        return presenter.animateOut(cvBar, rvSuggestion);
    }

    /**
     * The delayed hide also saves the clip text, whether or not the user tapped the popup.
     */
    @Override
    public void showClipboardPopup(String text) {
        cvClipPop.setVisibility(View.VISIBLE);
        tvClipText.setText(text);
        clipText = text;
        // 五秒钟后隐藏
        cvClipPop.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSuggestionsAndSaveClip();
            }
        }, 5000);
    }

    /**
     * The clip text is saved even when the popup is already hidden; the fade runs only if it is
     * visible, and sets it GONE after 400 ms.
     */
    public void hideSuggestionsAndSaveClip() {
        SharedPreferences.Editor editor = settings.getEditor();
        editor.putString("clip", clipText);
        editor.apply();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                cvClipPop.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        if (cvClipPop.getVisibility() == View.VISIBLE) {
            cvClipPop.startAnimation(alphaAnimation);
        }
    }

    /**
     * Sets the initial QR icon state; later, updateQrIcon hides it while the field has text.
     */
    @Override
    public void updateQrButton() {
        if (!settings.isQrEnabled()) {
            ivQr.setVisibility(View.GONE);
        } else {
            ivQr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AppPreferences getSettings() {
        // Created once per fragment on first use.
        if (settings == null) {
            settings = AppPreferences.getInstance(MyApp.getInstance());
        }
        return settings;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setProvider(SearchProvider sp) {
        presenter.updateHint(sp, etSearchBar);
        // With icon loading off, the default search drawable replaces any provider icon.
        if (settings.isLoadIcons()) {
            sp.loadMainIcon(ivIcon);
        } else {
            ivIcon.setImageDrawable(ContextCompat.getDrawable(MyApp.getInstance(), R.drawable.ic_search));
        }
    }

    public static SearchFragmentV1 newInstance(Intent intent) {
        String query = intent.getStringExtra("query");
        Bundle args = new Bundle();
        // The query is kept only for a web search intent: another action with a "query" extra
        // starts with an empty field.
        if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            args.putString("query", query);
        }
        // The QR flag is copied for any action and defaults to false.
        args.putBoolean("qr", intent.getBooleanExtra("qr", false));
        SearchFragmentV1 fragment = new SearchFragmentV1();
        fragment.setArguments(args);
        return fragment;
    }
}
