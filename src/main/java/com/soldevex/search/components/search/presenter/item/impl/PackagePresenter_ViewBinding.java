package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevex.search.R;

/**
 * Assigns each PackagePresenter view field from source by its resource id. The quoted text names
 * the field being bound, and fields bound without a class argument stay typed as plain View.
 */
public class PackagePresenter_ViewBinding<T extends PackagePresenter> implements Unbinder {
  protected T target;

  public PackagePresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCom = butterknife.a.a_2.a(source, R.id.package_com, "field 'tvCom'", TextView.class);
    target.tvPackageId = butterknife.a.a_2.a(source, R.id.package_id, "field 'tvPackageId'", TextView.class);
    target.list = butterknife.a.a_2.a(source, R.id.list, "field 'list'", LinearLayout.class);
    target.main = butterknife.a.a_2.a(source, R.id.main, "field 'main'");
    target.loading = butterknife.a.a_2.a(source, R.id.loading, "field 'loading'");
    target.err = butterknife.a.a_2.a(source, R.id.error, "field 'err'");
    target.btnFold = butterknife.a.a_2.a(source, R.id.btn_fold, "field 'btnFold'", ImageView.class);
  }
}
