/*
 * Looks up the four views that AppShortCutPresenterV2 uses by id in the given root and stores them
 * in the target's fields. unbind nulls the fields again. Each lookup is required, so a layout
 * missing one of these ids makes the constructor throw.
 */
package com.soldevex.search.components.tab.presenter.impl;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class AppShortCutPresenterV2_ViewBinding<T extends AppShortCutPresenterV2> implements Unbinder {
  protected T target;

  public AppShortCutPresenterV2_ViewBinding(T target, View source) {
    this.target = target;

    target.rvShortCut = Utils.findRequiredViewAsType(source, R.id.rv_shortcut, "field 'rvShortCut'", RecyclerView.class);
    target.rvRecent = Utils.findRequiredViewAsType(source, R.id.rv_recent, "field 'rvRecent'", RecyclerView.class);
    target.tip = Utils.findRequiredView(source, R.id.tip, "field 'tip'");
    target.btnEdit = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind sees null and throws
    // IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShortCut = null;
    target.rvRecent = null;
    target.tip = null;
    target.btnEdit = null;
  }
}
