/*
 * Shows the current weather and up to five daily forecasts in one row. Each bind asks
 * WeatherManager for the weather through a callback. The callback shows a loading text on start,
 * fills the views on a result, and shows an error text for a network or missing-city code. Tapping
 * the row opens a weather app or a web search for the city. Tapping the city name opens a city
 * dialog that is built once and then kept. The presenter registers itself as a lifecycle listener
 * with its context, and onStart calls the dialog's onFailure once the dialog exists.
 */
package com.soldevex.search.components.tab.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.observer.LifecycleListener;
import com.soldevex.search.common.observer.Observable;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.components.search.view.city.CityChangeDialog;
import com.soldevex.search.components.tab.presenter.BasePresenter;
import com.soldevex.search.listener.ResultListener;
import com.soldevex.search.model.WeatherV2;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.util.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;

public class WeatherPresenter extends BasePresenter implements LifecycleListener{
    
    
    @BindView(R.id.tv_city)
    TextView tvCity;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_err)
    TextView tvErr;
    @BindView(R.id.tv_pm25)
    TextView tvPm25;
    

    /**
     * A single instance built from the application object, not from the row's context.
     */
    private final WeatherManager repository;
    /**
     * Must hold seven names starting from Sunday, because showForecast indexes it with DAY_OF_WEEK
     * minus one.
     */
    private final String[] weekDays;
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ResultListener cityDialog;

    public WeatherPresenter(View view, Context context) {
        super(view, context);
        ButterKnife.bind(this,view);
        // The cast requires the context to implement the app's Observable; otherwise construction
        // throws ClassCastException.
        repository = WeatherManager.getInstance(MyApp.getInstance());
        ((Observable) getContext()).addListener(this);
        weekDays = getContext().getResources().getStringArray(R.array.week);
    }


    @Override
    public void bindView(Suggestion suggestion, View view) {
        getView().setOnClickListener(weatherClickListener);
        tvCity.setOnClickListener(cityClickListener);
        // Asks for the weather again on every bind.
        repository.requestWeather(weatherCallback);
    }


    /**
     * One slot per forecast. showForecast's index selects the slot, so the index must stay below
     * five.
     */
    private int[] subWeatherIds = new int[]{
            R.id.sub_weather_1,
            R.id.sub_weather_2,
            R.id.sub_weather_3,
            R.id.sub_weather_4,
            R.id.sub_weather_5,
    };
    
    /**
     * Fills slot i. An unparsable date falls back to the current date, so that slot shows today's
     * day name instead of failing.
     */
    private void showForecast(int i, WeatherV2.Weathers forecast){
        LinearLayout subWeather = getView().findViewById(subWeatherIds[i]);
        subWeather.setVisibility(View.VISIBLE);
        TextView tvWeek = subWeather.findViewById(R.id.tv_week);
        TextView tvTempDay = subWeather.findViewById(R.id.tv_temp_1);
        TextView tvTempNight = subWeather.findViewById(R.id.tv_temp_2);
        ImageView forecastIcon = subWeather.findViewById(R.id.iv_icon);
        

        Calendar calendar = Calendar.getInstance();
        Date date;
        try {
            date = dateFormat.parse(forecast.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) forecastIcon.getLayoutParams();
        // Forces the icon to 40 by 40 dp each time the slot is filled.
        layoutParams.width = DensityUtils.dpToPx(getContext(),40);
        layoutParams.height = DensityUtils.dpToPx(getContext(),40);
        forecastIcon.setLayoutParams(layoutParams);
        
        

        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday gives 4 and reads
        // weekDays[3].
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        tvWeek.setText(weekDays[week-1]);
        tvTempDay.setText(forecast.getTemp_day_c()+"°");
        tvTempNight.setText(forecast.getTemp_night_c()+"°");
        forecastIcon.setImageDrawable(ContextCompat.getDrawable
                (MyApp.getInstance(), WeatherManager.getWeatherIcon(forecast.getWeather())));
    }

    @SuppressLint("SetTextI18n")
    public void showWeather(WeatherV2 weatherInfo){
        WeatherV2.Realtime realtime = weatherInfo.getRealtime();
        tvTemp.setText(realtime.getTemp()+"°");
        tvWeather.setText(realtime.getWeather());
        tvCity.setText(weatherInfo.getCity());
        // Joins the value and the quality with a space, as in "35 good".
        tvPm25.setText(weatherInfo.getPm25().getPm25()+" "+weatherInfo.getPm25().getQuality());
        ivIcon.setImageDrawable(ContextCompat.getDrawable
                (MyApp.getInstance(), WeatherManager.getWeatherIcon(realtime.getWeather())));
        
    }

    private View.OnClickListener weatherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When launching is enabled, the manager's action string is used as a package name.
            // Any exception from starting that intent falls back to the web search.
            if (AppPreferences.getInstance(getContext()).isLaunchAppEnabled()) {
                String action = repository.getAction();
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(action);
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    openSearchUrl();
                }

            } else {
                openSearchUrl();
            }
        }

        private void openSearchUrl(){
            try {
                // The provider URL is a format string; its placeholder receives the URL-encoded
                // city name followed by a fixed suffix word.
                BrowserUtil.openUrl(MyApp.getInstance(), String.format(MyApp.getSearchProvider().getUrl(), URLEncoder.encode(repository.getCityName() + " 天气", "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                // another % sequence in the provider's URL, such as %E4
                Toast.makeText(MyApp.getInstance(), R.string.url_err, Toast.LENGTH_LONG).show();
            }

        }

    };

    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built on the first tap and reused afterwards; its Runnable opens the search
            // activity.
            if (cityDialog == null) {
                cityDialog = new CityChangeDialog((Activity) getContext(), new Runnable() {
                    @Override
                    public void run() {
                        SearchActivity.start(getContext());
                    }
                });
            }
            cityDialog.onSuccess();
        }
    };

    private WeatherManager.WeatherCallback weatherCallback = new WeatherManager.WeatherCallback() {
        @Override
        public void onStart() {
            // The status text also serves as the loading indicator. onCodedResult overwrites it
            // with an error, or onResult hides it.
            tvErr.setVisibility(View.VISIBLE);
            tvErr.setText(R.string.weather_loading);
        }

        @Override
        public void onResult(WeatherV2 weatherInfo) {
            showWeather(weatherInfo);
            // At most five forecasts, one per slot.
            for (int i = 0; i <5 && i < weatherInfo.getWeathers().size() ; i++) {
                showForecast(i,weatherInfo.getWeathers().get(i));

            }
            // The status text is hidden only after the forecasts are shown.
            tvErr.setVisibility(View.GONE);
        }

        @Override
        public void onCodedResult(WeatherV2 weatherInfo,int code) {
            // Any other code leaves the status text as it was, which may still be the loading
            // text.
            if (code == WeatherManager.CODE_NETWORK_ERROR) {
                tvErr.setVisibility(View.VISIBLE);
                tvErr.setText(R.string.weather_err);
            } else if (code == WeatherManager.CODE_NO_CITY) {
                tvErr.setVisibility(View.VISIBLE);
                tvErr.setText(R.string.weather_err_set_city);
            }
        }
    };



    @Override
    public void onStart() {
        // Acts only after the city dialog has been opened at least once.
        if (cityDialog != null) {
            cityDialog.onFailure();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
