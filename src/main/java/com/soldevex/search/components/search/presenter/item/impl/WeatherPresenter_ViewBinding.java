/*
 * Fills the nine view fields that WeatherPresenter marks with @BindView by looking up the same ids
 * under a source view, and clears them again on unbind. ButterKnife.bind in the WeatherPresenter
 * constructor leads here, which is why those fields are assigned directly and cannot be private.
 * unbind is allowed once: it drops target first, then nulls every field.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevex.search.R;

public class WeatherPresenter_ViewBinding<T extends WeatherPresenter> implements Unbinder {
  protected T target;

  public WeatherPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails when its id is missing under source, naming the quoted field in
    // its message; findRequiredViewAsType also casts the view to the given class.
    target.icWeather = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ic_weather, "field 'icWeather'", ImageView.class);
    target.tvCityName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.city_name, "field 'tvCityName'", TextView.class);
    target.tvPollution = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pollution, "field 'tvPollution'", TextView.class);
    target.tvTemp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.temp, "field 'tvTemp'", TextView.class);
    target.futureContanier = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.future_container, "field 'futureContanier'", LinearLayout.class);
    target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.main = butterknife.internal.Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.err = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'err'");
    target.futureIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.future_icon_indicator, "field 'futureIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icWeather = null;
    target.tvCityName = null;
    target.tvPollution = null;
    target.tvTemp = null;
    target.futureContanier = null;
    target.loading = null;
    target.main = null;
    target.err = null;
    target.futureIcon = null;
  }
}
