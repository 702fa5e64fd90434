/*
 * Shows a screen's captured nodes as a selectable tree above a suggestion list, as a standalone
 * activity. onCreate reads a JSON array of ScreenNodeInfo from the intent's "data" extra and binds
 * the views. It then builds the presenter, the icon animator and the list in that order, because
 * each of them reads views that ButterKnife must already have filled. Keywords given to setKeyword
 * go both to the app-wide query and to the adapter's query row. The floating icon scales in on
 * start and, when tapped, opens a web search within this app's package and closes the activity.
 */
package com.soldevex.search.components.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.screen.ScreenSearch;
import com.soldevex.search.components.screen.adapter.ScreenAdapter;
import com.soldevex.search.components.screen.presenter.TextBangPresenter;
import com.soldevex.search.components.screen.widget.HiddenList;
import com.soldevex.search.components.screen.widget.ViewTreeView;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.ScreenNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class ScreenSearchActivity extends AppCompatActivity implements SearchView {

  @BindView(R.id.view_tree)
  ViewTreeView viewTreeView;

  @BindView(R.id.list)
  HiddenList recyclerView;

  @BindView(R.id.card_view)
  View container;

  @BindView(R.id.icon_bg)
  View iconBg;

  @BindView(R.id.icon)
  View innerIcon;

  private TextBangPresenter presenter;
  private ScreenAdapter adapter;

  private ScreenAdapter.ItemCountListener itemCountListener;

  private IconAnimator iconAnimator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // No screen data passed.
    if (getIntent() == null || getIntent().getStringExtra("data") == null) {
      finish();
      ScreenSearch.launch(this);
      return;
    }

    setContentView(R.layout.fragment_screen_search);
    // Zero resource ids suppress the open transition; the overridden finish does the same for the
    // close.
    overridePendingTransition(0, 0);

    // The translucent-navigation window flag exists only from KitKat on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    // Must run before the presenter and IconAnimator are built, since both touch the bound views
    // and IconAnimator starts animating in its constructor.
    ButterKnife.bind(this);

    presenter = new TextBangPresenter(container, this, this);
    iconAnimator = new IconAnimator();
    loadScreenTree();
  }

  private void loadScreenTree() {
    Gson gson = new Gson();
    // The anonymous TypeToken subclass carries the generic ArrayList<ScreenNodeInfo> type, so Gson
    // builds each element as a ScreenNodeInfo rather than a generic map.
    List<ScreenNodeInfo> nodeInfos = gson.fromJson(getIntent().getStringExtra("data"), new TypeToken<ArrayList<ScreenNodeInfo>>() {
    }.getType());
    viewTreeView.setScreenNodeInfos(nodeInfos);
    viewTreeView.setOnNodeClickListener(new ViewTreeView.NodeClickListener() {});

    adapter = new ScreenAdapter(this, this);
    recyclerView.setAdapter(adapter);
    adapter.setListener(itemCountListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  /**
   * Drives the scale-in and scale-out of the floating search icon; iconBg's visibility serves as
   * the state flag that stops either animation from starting twice in a row.
   */
  private class IconAnimator {
    public IconAnimator() {
      animateIn();
      iconBg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // ACTION_WEB_SEARCH limited by setPackage, so it resolves only to components of this app
          // and not to another app that handles the action.
          Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
          intent.setPackage(getPackageName());
          startActivity(intent);
          animateOut();
          ScreenSearchActivity.this.finish();
        }
      });
    }

    /**
     * Runs only while iconBg is hidden: the background scales from 0 to 1 over 400 ms at once, and
     * the inner icon follows after a 200 ms delay, so the whole entrance spans 600 ms.
     */
    public void animateIn () {
      if (iconBg.getVisibility() != View.VISIBLE) {
        ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(iconBg, "scaleX", 0.0f, 1.0f).setDuration(400);
        ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(iconBg, "scaleY", 0.0f, 1.0f).setDuration(400);
        bgScaleX.start();
        bgScaleY.start();
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(innerIcon, "scaleX", 0.0f, 1.0f).setDuration(400);
        // Marking iconBg VISIBLE from the icon animation is what arms animateOut, whose guard
        // checks for VISIBLE.
        iconScaleX.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            iconBg.setVisibility(View.VISIBLE);
          };

          @Override
          public void onAnimationEnd(Animator animation) {
            iconBg.setVisibility(View.VISIBLE);
          };
        });
        iconScaleX.setStartDelay(200);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(innerIcon, "scaleY", 0.0f, 1.0f).setDuration(400);
        iconScaleY.setStartDelay(200);
        iconScaleX.start();
        iconScaleY.start();
      }
    }

    /**
     * Mirror of animateIn: the inner icon shrinks first over 400 ms while the background waits 200
     * ms, so the exit also spans 600 ms.
     */
    public void animateOut() {
      if (iconBg.getVisibility() == View.VISIBLE) {
        ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(iconBg, "scaleX", 1.0f, 0.0f).setDuration(400);
        // Setting INVISIBLE only once the background has fully shrunk lets animateIn run again
        // later; INVISIBLE keeps the icon's layout space.
        bgScaleX.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            iconBg.setVisibility(View.INVISIBLE);
          }
        });
        bgScaleX.setStartDelay(200);
        ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(iconBg, "scaleY", 1.0f, 0.0f).setDuration(400);
        bgScaleY.setStartDelay(200);
        bgScaleX.start();
        bgScaleY.start();
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(innerIcon, "scaleX", 1.0f, 0.0f).setDuration(400);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(innerIcon, "scaleY", 1.0f, 0.0f).setDuration(400);
        iconScaleX.start();
        iconScaleY.start();
      }
    }
  }

  @Override
  public void finish() {
    // Calling overridePendingTransition right after super.finish suppresses the close animation,
    // matching the zero transition set in onCreate.
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void setKeyword(String keyword) {
    MyApp.getAppComponents().setQuery(keyword);
    adapter.setQuery(keyword);
  }

  @Override
  public void setProvider(SearchProvider activeProvider) {

  }

  @Override
  public void refresh() {
    finish();
  }
}
