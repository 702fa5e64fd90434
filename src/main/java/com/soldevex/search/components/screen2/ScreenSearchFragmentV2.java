/*
 * Shows a captured screen bitmap in an OcrImgView, sends it to ScreenDataModel for text
 * recognition and lets the user pick recognised text blocks as a search query. onViewCreated binds
 * the views, starts the OCR request with a margin animation, builds the floating icon animator,
 * then wires the selection listener, the ScreenAdapter result list and the auth button. Selecting
 * blocks joins their text into the query for MyApp's components, the adapter and the
 * TextBangPresenter, and hides the icon. Clearing the selection resets both queries and shows the
 * icon again.
 */
package com.soldevex.search.components.screen2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.screen2.http.ScreenDataModel;
import com.soldevex.search.components.screen.adapter.ScreenAdapter;
import com.soldevex.search.components.screen2.presenter.TextBangPresenter;
import com.soldevex.search.components.screen2.widget.HiddenList;
import com.soldevex.search.components.screen2.widget.OcrImgView;
import com.soldevex.search.components.screen.widget.ViewTreeView;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.components.search.view.SearchPanelListener;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.ScreenNodeInfo;
import com.soldevex.search.util.DensityUtils;

import java.util.List;

public class ScreenSearchFragmentV2 extends Fragment implements SearchView, SearchPanelListener {
    @BindView(R.id.ocr_img)
    OcrImgView ocrImgView;
    @BindView(R.id.list)
    HiddenList recyclerView;
    @BindView(R.id.card_view)
    View container;
    @BindView(R.id.icon_bg)
    View iconBg;
    @BindView(R.id.icon)
    View innerIcon;
    @BindView(R.id.err_text)
    View errText;
    @BindView(R.id.progress_ocr)
    View progressOcr;
    @BindView(R.id.btn_set_auth)
    View btnSetAuth;

    private TextBangPresenter textBangPresenter;
    private ScreenAdapter adapter;
    private ScreenDataModel dataModel = new ScreenDataModel();
    /**
     * Set only by newInstance and kept in the field, not in the arguments Bundle. The fragment is
     * retained, so the field outlives a configuration change.
     */
    private Bitmap bitmap;

    private IconAnimator iconAnimator;
    /**
     * Hides the list when the adapter holds 2 items or fewer: count 2 leaves it INVISIBLE, count 3
     * shows it. INVISIBLE keeps its space in the layout.
     */
    private ScreenAdapter.ItemCountListener adapterListener = new ScreenAdapter.ItemCountListener() {
        @Override
        public void onItemCountChanged(int count) {
            if (count <= 2) {
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_search_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because loadScreenData, IconAnimator and initViews all touch
        // the bound views.
        ButterKnife.bind(this, view);

        // The request starts before the adapter exists; its callbacks touch only the image,
        // progress and error views, so they don't need it.
        loadScreenData();
        // IconAnimator's constructor calls showIcon, so the icon starts animating in as soon as
        // the view is created.
        iconAnimator = new IconAnimator();

        initViews();
    }

    private void initViews() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        textBangPresenter = new TextBangPresenter(container, getActivity(), this);
        // The listener reads adapter, which is only assigned further down; it relies on selections
        // arriving after initViews returns.
        ocrImgView.setOnNodeSelectedListener(new ViewTreeView.SelectionListener() {
            @Override
            public void onSelectionChanged(List<ScreenNodeInfo> nodeInfos) {
                // An empty selection resets the query in both MyApp's components and the adapter,
                // closes the text panel and brings the icon back.
                if (nodeInfos.size() == 0) {
                    hideTextBang();
                    MyApp.getAppComponents().clear();
                    adapter.setQuery("");
                    iconAnimator.showIcon();
                } else {
                    // Each text gets a leading space, so blocks "foo" and "bar" give " foo bar";
                    // the joined text is not trimmed before use.
                    String text = "";
                    for (ScreenNodeInfo nodeInfo : nodeInfos) {
                        text = text + " " + nodeInfo.getData();
                    }
                    setKeyword(text);
                    textBangPresenter.setQuery(text);
                    // The presenter gets the new query, but its panel is hidden here; showTextBang
                    // opens it through toggle.
                    hideTextBang();
                    iconAnimator.hideIcon();
                }
            }
        });

        adapter = new ScreenAdapter(this, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setListener(adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Margins follow the orientation at creation time, read from the application's resources.
        applyOrientationMargins(MyApp.getInstance().getResources().getConfiguration().orientation);

        btnSetAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuthKeyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    public void showTextBang() {
        textBangPresenter.toggle();
    }

    public void hideTextBang() {
        textBangPresenter.hide();
    }

    private void loadScreenData() {
        // The image shows at once, before recognition returns; nodes are added later in
        // onScreenData.
        ocrImgView.setBitmap(bitmap);

        // Top and bottom margins grow together from 0 to 40 dp over ValueAnimator's default
        // duration. A layout is requested on each frame, so the image moves in from both edges.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(getActivity(), 40.0F));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ocrImgView.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                params.bottomMargin = (int) animation.getAnimatedValue();
                ocrImgView.requestLayout();
            }
        });
        valueAnimator.start();

        // Every outcome hides the progress view. Only a data error shows errText, and a network
        // error shows a toast on the application context.
        dataModel.requestScreenData(getActivity(), bitmap, new ScreenDataModel.ScreenDataListener() {
            @Override
            public void onScreenData(List<ScreenNodeInfo> nodeInfos) {
                ocrImgView.setScreenNodeInfo(nodeInfos);
                progressOcr.setVisibility(View.GONE);
            }

            @Override
            public void onDataError() {
                errText.setVisibility(View.VISIBLE);
                progressOcr.setVisibility(View.GONE);
            }

            @Override
            public void onNetError() {
                Toast.makeText(MyApp.getInstance(), R.string.net_error, Toast.LENGTH_SHORT).show();
                progressOcr.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Landscape gives the list 104 dp side margins and every other orientation 8 dp; top and
     * bottom margins stay as they are. setLayoutParams applies the change.
     */
    public void applyOrientationMargins(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            marginLayoutParams.leftMargin = DensityUtils.dpToPx(getActivity(), 104.0F);
            marginLayoutParams.rightMargin = DensityUtils.dpToPx(getActivity(), 104.0F);
            recyclerView.setLayoutParams(marginLayoutParams);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            marginLayoutParams.leftMargin = DensityUtils.dpToPx(getActivity(), 8.0F);
            marginLayoutParams.rightMargin = DensityUtils.dpToPx(getActivity(), 8.0F);
            recyclerView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void setKeyword(String text) {
        // Updates the app-wide suggestion query as well as the adapter, so both see the same text.
        MyApp.getAppComponents().setQuery(text);
        adapter.setQuery(text);
    }

    @Override
    public void onPanelOpened() {
    }

    @Override
    public void onPartChanged(int part) {
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onSearchCleared() {
    }

    @Override
    public void onInputFocusChanged(boolean focused) {
    }

    @Override
    public int getPanelState() {
        return 0;
    }

    @Override
    public void setProvider(SearchProvider searchProvider) {
    }

    @Override
    public void onPanelClosed() {
    }

    /**
     * A launched row closes the host, as in the other screen searches.
     */
    @Override
    public void refresh() {
        getActivity().finish();
    }

    /**
     * setRetainInstance(true) keeps this object across configuration changes, so onViewCreated
     * runs again on it and starts a new OCR request with the same bitmap.
     */
    public static ScreenSearchFragmentV2 newInstance(Bitmap bitmap) {
        Bundle args = new Bundle();
        ScreenSearchFragmentV2 fragment = new ScreenSearchFragmentV2();
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        fragment.bitmap = bitmap;
        return fragment;
    }

    // Shows and hides the floating search icon with a scale animation.
    private class IconAnimator {
        /**
         * Clicking the background sends a web search intent limited to this app's own package,
         * then hides the icon.
         */
        public IconAnimator() {
            showIcon();
            iconBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                    searchIntent.setPackage(getActivity().getPackageName());
                    startActivity(searchIntent);
                    hideIcon();
                }
            });
        }

        public void showIcon() {
            // Runs only while the background is not VISIBLE. It becomes VISIBLE through the
            // listener on the inner icon's animation, not at once.
            if (iconBg.getVisibility() != View.VISIBLE) {
                // The background scales from 0 to 1 over 0 to 400 ms and the inner icon over 200
                // to 600 ms, so the icon grows inside a background that is already growing.
                ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(iconBg, "scaleX", 0, 1).setDuration(400);
                ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(iconBg, "scaleY", 0, 1).setDuration(400);
                bgScaleX.start();
                bgScaleY.start();
                ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(innerIcon, "scaleX", 0, 1).setDuration(400);

                // Until this start fires at 200 ms the background is not yet VISIBLE. A repeat
                // showIcon in that window restarts all four animations, and a hideIcon does
                // nothing.
                iconScaleX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iconBg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iconBg.setVisibility(View.VISIBLE);
                    }
                });
                iconScaleX.setStartDelay(200);
                ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(innerIcon, "scaleY", 0, 1).setDuration(400);
                iconScaleY.setStartDelay(200);
                iconScaleX.start();
                iconScaleY.start();
            }
        }

        public void hideIcon() {
            // Mirrors showIcon: the inner icon shrinks over 0 to 400 ms, and the background
            // shrinks over 200 to 600 ms and only then turns INVISIBLE. Until that end callback it
            // stays VISIBLE, so a showIcon during the hide is skipped.
            if (iconBg.getVisibility() == View.VISIBLE) {
                ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(iconBg, "scaleX", 1, 0).setDuration(400);
                bgScaleX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iconBg.setVisibility(View.INVISIBLE);
                    }
                });
                bgScaleX.setStartDelay(200);
                ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(iconBg, "scaleY", 1, 0).setDuration(400);
                bgScaleY.setStartDelay(200);
                bgScaleX.start();
                bgScaleY.start();

                ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(innerIcon, "scaleX", 1, 0).setDuration(400);
                ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(innerIcon, "scaleY", 1, 0).setDuration(400);
                iconScaleX.start();
                iconScaleY.start();
            }
        }
    }
}
