/*
 * Shows a weather card for the city named in a suggestion's text. Each bind puts the card in a
 * loading state, fetches the weather off the main thread through WeatherManager, then switches to
 * content or error. queryWeather keeps a single subscription in disposable and cancels the
 * previous one before starting another, and the three show methods keep exactly one of the
 * loading, main and error views visible. Tapping the card opens the user's search provider with
 * the city plus a fixed suffix. A pinned card hides the forecast strip behind an indicator icon
 * that reveals it.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import io.reactivex.Observable;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.WeatherV2;
import com.soldevex.ui_pattern.widget.pool.ViewPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WeatherPresenter extends SuggestionItemPresenter {
    public static final String TAG = WeatherPresenter.class.getSimpleName();

    /**
     * These fields are null until ButterKnife.bind in the constructor fills them from the row
     * view.
     */
    @BindView(R.id.ic_weather)
    ImageView icWeather;
    @BindView(R.id.city_name)
    TextView tvCityName;
    @BindView(R.id.pollution)
    TextView tvPollution;
    @BindView(R.id.temp)
    TextView tvTemp;
    @BindView(R.id.future_container)
    LinearLayout futureContanier;

    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.main)
    View main;
    @BindView(R.id.error)
    View err;
    @BindView(R.id.future_icon_indicator)
    ImageView futureIcon;
    /**
     * Holds the running weather query, or null when none has been started or it was cancelled. A
     * new query disposes it, so a result fetched for an earlier city on a reused row is dropped.
     */
    private io.reactivex.disposables.Disposable disposable;

    private ViewPool<LinearLayout> futureItemPool = new ViewPool<LinearLayout>() {
        @Override
        public View createView() {
            return createItem();
        }

        public LinearLayout createItem() {
            // Width 0 with weight 1 gives each forecast item an equal share of a horizontal
            // LinearLayout's width. The params are set here because inflating with a null parent
            // drops the layout's own root params.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.weather_future_item, null);
            item.setLayoutParams(lp);
            return item;
        }
    };

    public WeatherPresenter(View view, SearchView searchView) {
        super(view, searchView);
        ButterKnife.bind(this, view);
    }

    @Override
    protected boolean performAction(final Suggestion data, SearchView searchView) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The provider URL's %s is replaced by the URL-encoded text plus a space and the
            // suffix; URLEncoder turns that space into "+".
            intent.setData(Uri.parse(SearchProvider.getUserProvider().getUrl().replace("%s", URLEncoder.encode(data.getText() + " 天气", "utf-8"))));
            launchIntent(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void bind(Suggestion item, List<Suggestion> mDatas, int position, boolean showSelector) {
        super.bind(item, mDatas, position, showSelector);
    }

    @Override
    public void bindContent(final Suggestion data, View view) {

        // Without a pin, the forecast strip is shown at once; a pinned card shows only the
        // indicator until it is tapped, and the tap fades the strip in from alpha 0 to 1.
        if (data.getPin() == null) {
            futureIcon.setVisibility(View.GONE);
            futureContanier.setVisibility(View.VISIBLE);
        } else {
            futureIcon.setVisibility(View.VISIBLE);
            futureContanier.setVisibility(View.GONE);
        }

        queryWeather(data.getText());
        futureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                futureContanier.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(futureContanier,"alpha",0f,1f).start();
                futureIcon.setVisibility(View.GONE);
            }
        });

    }

    private void queryWeather(String city) {
        // A null city does nothing: the card gets no loading state, and any earlier query keeps
        // running.
        if (city != null) {
            Log.d(TAG, "queryWeatherByCity: " + city);
            showLoading();
            cancelQuery();
            // The first observeOn moves the map step, and with it the WeatherManager call, onto
            // the io scheduler; the second brings the result back to the main thread before any
            // view is touched.
            disposable = Observable.just(city)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new io.reactivex.functions.Function<String, WeatherV2>() {
                        @Override
                        public WeatherV2 apply(String city) {
                            Log.d(TAG, "apply: " + city);
                            WeatherV2 weather = WeatherManager.getInstance(getContext()).getWeather(city);
                            if (weather == null) {
                                Log.d(TAG, "apply: [" + city + "]weather is null!");
                                // Throwing turns a missing reply into an error event, which the
                                // error consumer below shows as the error view.
                                throw new RuntimeException("[" + city + "]weather is null!");
                            }
                            return weather;
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<WeatherV2>() {
                        @Override
                        public void accept(WeatherV2 weather) {
                            showContent();
                            // showContent runs first, so if showWeather fails part way through, it
                            // flips the card to the error view instead.
                            showWeather(weather);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            showError();
                        }
                    });
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        err.setVisibility(View.GONE);
    }

    private void showContent() {
        loading.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);
        err.setVisibility(View.GONE);
    }

    private void showError() {
        loading.setVisibility(View.GONE);
        main.setVisibility(View.GONE);
        err.setVisibility(View.VISIBLE);
    }

    private void showWeather(final WeatherV2 data) {
        try {
            // Any exception while reading the reply or resolving an icon is caught and shows the
            // error view, even after some of the views were already filled.
            icWeather.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), WeatherManager.getWeatherIcon(data.getRealtime().getWeather())));
            tvCityName.setText(data.getCity());
            tvPollution.setText(data.getPm25().getAqi() + " " + data.getPm25().getQuality());
            tvTemp.setText(data.getRealtime().getTemp() + "°");
            showFuture(data.getWeathers());
        } catch (Exception e) {
            showError();
        }
    }

    private void showFuture(List<WeatherV2.Weathers> futures) {
        futureContanier.removeAllViews();
        // The loop starts at index 1, so the list's first entry is never drawn and fewer than two
        // entries leave the strip empty; for example, four entries give three items.
        for (int i = 1; i < futures.size(); i++) {
            WeatherV2.Weathers future = futures.get(i);
            LinearLayout item = futureItemPool.obtain(i);
            Drawable weatherIcon = android.support.v4.content.ContextCompat.getDrawable(getContext(), (WeatherManager.getWeatherIcon(future.getWeather())));
            ((ImageView) item.findViewById(R.id.ic_weather)).setImageDrawable(weatherIcon);
            // The icon of the first drawn item, at index 1, also becomes the indicator icon shown
            // on pinned cards.
            if (i == 1) {
                futureIcon.setImageDrawable(weatherIcon);
            }
            ((TextView) item.findViewById(R.id.date)).setText(future.getWeek());
            ((TextView) item.findViewById(R.id.temp)).setText(future.getTemp_day_c() + "°/" + future.getTemp_night_c() + "°");
            futureContanier.addView(item);
        }
    }

    private void cancelQuery() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
