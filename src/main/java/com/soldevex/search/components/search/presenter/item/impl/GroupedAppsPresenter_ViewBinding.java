package com.soldevex.search.components.search.presenter.item.impl;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.soldevex.search.R;

public class GroupedAppsPresenter_ViewBinding<T extends GroupedAppsPresenter> implements Unbinder {
  protected T target;

  public GroupedAppsPresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.list = butterknife.a.a_2.a(source, R.id.list, "field 'list'", RecyclerView.class);
  }
}
