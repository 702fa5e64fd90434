/*
 * Connects the view fields of a PackagePresenter to views found by id under a source view, and
 * later clears them. The constructor assigns all seven fields at once. unbind may run only once,
 * and it then nulls each field so the presenter no longer holds the views.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevex.search.R;

public class PackagePresenter_ViewBinding<T extends PackagePresenter> implements Unbinder {
  protected T target;

  public PackagePresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its id is absent under source, and the quoted field name is used in
    // that failure's message.
    target.tvCom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.package_com, "field 'tvCom'", TextView.class);
    target.tvPackageId = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.package_id, "field 'tvPackageId'", TextView.class);
    target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", LinearLayout.class);
    target.main = butterknife.internal.Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.err = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'err'");
    target.btnFold = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_fold, "field 'btnFold'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCom = null;
    target.tvPackageId = null;
    target.list = null;
    target.main = null;
    target.loading = null;
    target.err = null;
    target.btnFold = null;
  }
}
