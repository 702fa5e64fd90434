/*
 * Finds the six views that WeatherPresenter needs by id, checks each against its expected type and
 * assigns it to the matching field of the target. unbind sets all six back to null. A missing or
 * mistyped view makes the constructor throw, so ButterKnife.bind in the presenter's constructor
 * fails before the rest of that constructor runs.
 */
package com.soldevex.search.components.tab.presenter.impl;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class WeatherPresenter_ViewBinding<T extends WeatherPresenter> implements Unbinder {
  protected T target;

  public WeatherPresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.tvErr = Utils.findRequiredViewAsType(source, R.id.tv_err, "field 'tvErr'", TextView.class);
    target.tvPm25 = Utils.findRequiredViewAsType(source, R.id.tv_pm25, "field 'tvPm25'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared before the views are, so a repeat call finds null
    // and throws IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCity = null;
    target.ivIcon = null;
    target.tvTemp = null;
    target.tvWeather = null;
    target.tvErr = null;
    target.tvPm25 = null;
  }
}
