/*
 * Binding object that fills GroupedAppsPresenter's list field with the required RecyclerView and
 * clears it on unbind; a second unbind throws IllegalStateException.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.soldevex.search.R;

public class GroupedAppsPresenter_ViewBinding<T extends GroupedAppsPresenter> implements Unbinder {
  protected T target;

  public GroupedAppsPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup requires a view with id list of type RecyclerView in the source.
    target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
