/*
 * Row presenter that treats the suggestion's text as a parcel number and shows its tracking
 * history. bindContent cancels any earlier request and shows the loading state. It then runs an
 * RxJava chain on the io scheduler that first asks a web service which courier matches the text,
 * then fetches the track for the first courier listed. On the main thread it fills in the courier,
 * the number and the entries, or shows the error view. The entries are kept in trackData and drawn
 * by renderTrack; expand and collapse choose how many are drawn and set folded, which the fold
 * button reads.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import io.reactivex.Observable;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.model.PackageCom;
import com.soldevex.search.model.PackageInfo;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.ui_pattern.widget.pool.ViewPool;

import java.io.IOException;

@SuppressWarnings("all")
public class PackagePresenter extends SuggestionItemPresenter {

    @BindView(R.id.btn_fold)
    ImageView btnFold;
    @BindView(R.id.list)
    LinearLayout list;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.error)
    View err;
    @BindView(R.id.main)
    View main;
    @BindView(R.id.package_com)
    TextView tvCom;
    @BindView(R.id.package_id)
    TextView tvPackageId;
    /**
     * True after expand and false after collapse; the fold button calls collapse when it is true
     * and expand otherwise.
     */
    private boolean folded = false;
    /**
     * Entries last shown; null until the first reply arrives, and until then expand and collapse
     * change only folded.
     */
    private PackageInfo.TrackData[] trackData;
    /**
     * Subscription of the request in flight, disposed by cancelRequest at the start of each bind.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Pool of entry rows handed out by index in renderTrack; create() inflates a new
     * package_flow_item layout with no parent.
     */
    private ViewPool<LinearLayout> itemFactory = new ViewPool<LinearLayout>() {
        @Override
        public LinearLayout create() {
            return inflateItem();
        }

        public LinearLayout inflateItem() {
            return (LinearLayout) LayoutInflater.from(getSearchView().getContext()).inflate(R.layout.package_flow_item, null);
        }
    };

    public PackagePresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected boolean performAction(Suggestion suggestion, SearchView searchView) {
        collapse();
        return false;
    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        // Disposing the previous subscription first keeps a reply for an earlier suggestion from
        // filling this recycled row.
        cancelRequest();
        loading.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        err.setVisibility(View.GONE);
        btnFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folded) collapse();
                else expand();
            }
        });
        // Both map steps run on the io scheduler. Any exception in them, including getAuto()[0]
        // failing on an empty courier list, reaches the error consumer, which shows only the error
        // view.
        disposable = Observable.just(suggestion.getText())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<String, PackageCom>() {
                    @Override
                    public PackageCom apply(String s) throws IOException {
                        // Looks up the courier for the text. A cached reply is reused
                        // only if it lists at least one courier.
                        return new com.google.gson.Gson().fromJson(HttpUtils.fetchCached(String.format("http://www.kuaidi100.com/autonumber/autoComNum?text=%s", s), 600000, new HttpUtils.CacheValidator() {
                            @Override
                            public boolean validate(String cache) {
                                PackageCom packageCom = new com.google.gson.Gson().fromJson(cache, PackageCom.class);
                                return packageCom.getAuto() != null && packageCom.getAuto().length != 0;
                            }
                        }), PackageCom.class);
                    }
                }).map(new io.reactivex.functions.Function<PackageCom, PackageInfo>() {
                    @Override
                    public PackageInfo apply(PackageCom packageCom) throws IOException {
                        // Then queries the track using the first listed courier's code and the
                        // returned number. A cached reply counts only when its status is "200".
                        return new com.google.gson.Gson().fromJson(HttpUtils.fetchCached(String.format("http://www.kuaidi100.com/query?type=%s&postid=%s", packageCom.getAuto()[0].getComCode(), packageCom.getNum()), 600000, new HttpUtils.CacheValidator() {
                            @Override
                            public boolean validate(String cache) {
                                PackageInfo packageInfo = new com.google.gson.Gson().fromJson(cache, PackageInfo.class);
                                return packageInfo.getStatus().equals("200");
                            }
                        }), PackageInfo.class);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PackageInfo>() {
                    @Override
                    public void accept(PackageInfo packageInfo) {
                        // The courier name is upper-cased, and a missing or empty one is shown as
                        // unknown.
                        String courier = packageInfo.getCom() == null ? null : packageInfo.getCom().toUpperCase();
                        if (TextUtils.isEmpty(courier)) courier = "unknown";
                        tvCom.setText(courier);
                        tvPackageId.setText(packageInfo.getNu());
                        PackageInfo.TrackData[] trackData = packageInfo.getData();
                        // With no entries, the reply's message becomes a single entry, so
                        // renderTrack always has at least one to draw.
                        if (trackData == null || trackData.length == 0) {
                            trackData = new PackageInfo.TrackData[]{new PackageInfo.TrackData(packageInfo.getMessage())};
                        }
                        showTrackData(trackData);
                        loading.setVisibility(View.GONE);
                        main.setVisibility(View.VISIBLE);
                        err.setVisibility(View.GONE);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loading.setVisibility(View.GONE);
                        main.setVisibility(View.GONE);
                        err.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showTrackData(PackageInfo.TrackData[] trackData) {
        this.trackData = trackData;
        // Pinned suggestions go through expand, all others through collapse.
        if (getSuggestion().getPin() != null) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * When shrink is true only the first entry is drawn, otherwise every entry. The array must
     * hold at least one entry, which bindContent's fallback ensures.
     */
    private void renderTrack(PackageInfo.TrackData[] trackData, boolean shrink) {
        list.removeAllViews();
        for (int i = 0; i < (shrink ? 1 : trackData.length); i++) {
            PackageInfo.TrackData trackDatum = trackData[i];
            LinearLayout item = itemFactory.get(i);
            ((TextView) item.findViewById(R.id.flow)).setText(trackDatum.getContext());
            ((TextView) item.findViewById(R.id.time_stamp)).setText(trackDatum.getFtime());
            View line = item.findViewById(R.id.line);
            list.addView(item);
            RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
            // The vertical line depends on the entry's place. The first starts 15dp down and runs
            // to the bottom, the last starts at the top and is 15dp tall, and middle entries span
            // the full height. E.g. with three entries, index 0 gets a 15dp margin and full
            // height, index 1 full height, and index 2 a 15dp height; a single entry takes only
            // the first branch.
            if (i == 0) {
                lineParams.topMargin = DensityUtils.dpToPx(getContext(), 15);
                lineParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                if (i == trackData.length - 1) {
                    lineParams.topMargin = 0;
                    lineParams.height = DensityUtils.dpToPx(getContext(), 15);
                } else {
                    lineParams.topMargin = DensityUtils.dpToPx(getContext(), 0);
                    lineParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            }
            line.setLayoutParams(lineParams);
        }
    }

    private void cancelRequest() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void expand() {
        // Sets folded, draws only the first entry and puts the ic_more_hori icon on the fold
        // button.
        folded = true;
        if (trackData != null) {
            renderTrack(trackData, true);
            btnFold.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_more_hori));
        }
    }

    public void collapse() {
        // Clears folded, draws every entry and puts the ic_close icon on the fold button.
        folded = false;
        if (trackData != null) {
            renderTrack(trackData, false);
            btnFold.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_close));
        }
    }
}
