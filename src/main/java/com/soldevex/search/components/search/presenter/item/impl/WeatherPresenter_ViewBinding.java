package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevex.search.R;

/**
 * Assigns each WeatherPresenter view field from source by its resource id. The quoted text names
 * the field being bound. loading, main and err have no class argument and stay typed as View.
 */
public class WeatherPresenter_ViewBinding<T extends WeatherPresenter> implements Unbinder {
  protected T target;

  public WeatherPresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.icWeather = butterknife.a.a_2.a(source, R.id.ic_weather, "field 'icWeather'", ImageView.class);
    target.tvCityName = butterknife.a.a_2.a(source, R.id.city_name, "field 'tvCityName'", TextView.class);
    target.tvPollution = butterknife.a.a_2.a(source, R.id.pollution, "field 'tvPollution'", TextView.class);
    target.tvTemp = butterknife.a.a_2.a(source, R.id.temp, "field 'tvTemp'", TextView.class);
    target.futureContanier = butterknife.a.a_2.a(source, R.id.future_container, "field 'futureContanier'", LinearLayout.class);
    target.loading = butterknife.a.a_2.a(source, R.id.loading, "field 'loading'");
    target.main = butterknife.a.a_2.a(source, R.id.main, "field 'main'");
    target.err = butterknife.a.a_2.a(source, R.id.error, "field 'err'");
    target.futureIcon = butterknife.a.a_2.a(source, R.id.future_icon_indicator, "field 'futureIcon'", ImageView.class);
  }
}
