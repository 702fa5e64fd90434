package com.soldevex.search.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;

import com.google.gson.Gson;
import com.soldevex.search.R;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.db.green.DaoMaster;
import com.soldevex.search.db.green.WeatherCache;
import com.soldevex.search.db.green.WeatherCacheDao;
import com.soldevex.search.model.WeatherV2;
import com.soldevex.search.util.HttpUtils;

import java.io.IOException;
import java.net.URLEncoder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Weather of a city (by name or id) from the weather service, cached for half an hour in
 * WeatherCache; also keeps the chosen city id and the weather app to open.
 */
public class WeatherManager {

    public static final int CODE_NETWORK_ERROR = 1;
    public static final int CODE_NO_CITY = 2;

    private static final String WEATHER_URL = "http://www.weather-lookup.example/api/weather.php?city=%s";
    private static final long CACHE_MILLIS = 30 * 60 * 1000;

    private final SharedPreferences prefs;

    public interface WeatherCallback {
        void onStart();

        void onResult(WeatherV2 weather);

        void onCodedResult(WeatherV2 weather, int code);
    }

    private WeatherManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static WeatherManager getInstance(Context context) {
        return new WeatherManager(context.getApplicationContext());
    }

    private static WeatherCacheDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession().getWeatherCacheDao();
    }

    private static WeatherCache findCache(String city) {
        return getDao().queryBuilder().where(WeatherCacheDao.Properties.City.eq(city)).limit(1).unique();
    }

    private static WeatherV2 parse(String json) {
        WeatherV2 weather = new Gson().fromJson(json, WeatherV2.class);
        return weather == null || weather.getRealtime() == null ? null : weather;
    }

    /**
     * Blocking: the cached weather when fresh, else asks the service. Null when the service does
     * not know the city or cannot be reached.
     */
    public WeatherV2 getWeather(String city) {
        try {
            WeatherCache cache = findCache(city);
            if (cache != null && System.currentTimeMillis() - cache.getLastUpdated() < CACHE_MILLIS) {
                return parse(cache.getJson());
            }
            String json = HttpUtils.fetch(String.format(WEATHER_URL, URLEncoder.encode(city, "utf-8")));
            WeatherV2 weather = parse(json);
            if (weather != null) {
                if (cache == null) {
                    cache = new WeatherCache();
                    cache.setCity(city);
                }
                cache.setJson(json);
                cache.setLastUpdated(System.currentTimeMillis());
                getDao().insertOrReplace(cache);
            }
            return weather;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Weather of the chosen city: onStart at once, then onResult, or onCodedResult with
     * CODE_NO_CITY or CODE_NETWORK_ERROR, on the main thread.
     */
    public void requestWeather(final WeatherCallback callback) {
        callback.onStart();
        String cityId = getCityId();
        if (cityId == null) {
            callback.onCodedResult(null, CODE_NO_CITY);
            return;
        }
        Observable.just(cityId)
                .observeOn(Schedulers.io())
                .map(new Function<String, WeatherV2>() {
                    @Override
                    public WeatherV2 apply(String id) throws IOException {
                        WeatherV2 weather = getWeather(id);
                        if (weather == null) {
                            throw new IOException("no weather for " + id);
                        }
                        return weather;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeatherV2>() {
                    @Override
                    public void accept(WeatherV2 weather) {
                        callback.onResult(weather);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onCodedResult(null, CODE_NETWORK_ERROR);
                    }
                });
    }

    public String getCityId() {
        return prefs.getString("city_id", null);
    }

    public void setCityId(String cityId) {
        prefs.edit().putString("city_id", cityId).apply();
    }

    /**
     * The name of the chosen city, as the cached weather gives it; empty before its first weather.
     */
    public String getCityName() {
        String cityId = getCityId();
        WeatherCache cache = cityId == null ? null : findCache(cityId);
        WeatherV2 weather = cache == null ? null : parse(cache.getJson());
        return weather == null ? "" : weather.getCity();
    }

    public void clearWeather() {
        getDao().deleteAll();
    }

    /**
     * Package of the weather app a tap on the weather opens; "" when none was picked.
     */
    public String getAction() {
        return prefs.getString("weather_action", "");
    }

    public void setAction(String action) {
        prefs.edit().putString("weather_action", action).apply();
    }

    @DrawableRes
    public static int getWeatherIcon(String weather) {
        if (weather == null) return R.drawable.ic_weather_unknown;
        if (weather.contains("雪")) return R.drawable.ic_weather_snow;
        if (weather.contains("雨")) return R.drawable.ic_weather_rain;
        if (weather.matches(".*[雾霾沙尘].*")) return R.drawable.ic_weather_fog;
        if (weather.contains("云") || weather.contains("阴")) return R.drawable.ic_weather_cloudy;
        if (weather.contains("晴")) return R.drawable.ic_weather_sunny;
        return R.drawable.ic_weather_unknown;
    }
}
