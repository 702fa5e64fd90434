/*
 * Hosts the screen search as a fragment: a tree of captured screen nodes, a suggestion list
 * beneath it and a floating icon. newInstance copies the host intent's "data" extra into the
 * arguments, which onViewCreated parses with Gson. Selecting nodes joins their data into a keyword
 * for the app-wide query, the adapter and the TextBangPresenter, and hides the icon; clearing the
 * selection undoes this and brings the icon back. The adapter's row count decides whether the list
 * is visible, and the orientation sets its side margins.
 */
package com.soldevex.search.components.screen.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.soldevex.search.components.search.view.ResultView;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.ScreenNodeInfo;
import com.soldevex.search.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenSearchFragment extends Fragment implements SearchView, ResultView {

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

  @BindView(R.id.err_text)
  View errText;

  private TextBangPresenter presenter;
  private ScreenAdapter adapter;
  private FragmentIconAnimator iconAnimator;

  private ScreenAdapter.ItemCountListener itemCountListener = new ScreenAdapter.ItemCountListener() {
    @Override
    public void onItemCountChanged(int count) {
      // The list stays hidden until it has more than the header and query rows. Example: count 2
      // for [header, query] hides it, count 4 for [header, query, blank, S] shows it, and count 0
      // after the query is cleared hides it too.
      if (count <= 2) {
        recyclerView.setVisibility(View.INVISIBLE);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
      }
    }
  };
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_screen_search, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views must be bound before the animator and presenter are built, because both read them
    // straight away.
    ButterKnife.bind(this, view);
    iconAnimator = new FragmentIconAnimator();
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    presenter = new TextBangPresenter(container, getActivity(), this);
    Gson gson = new Gson();
    // The "data" argument is set whenever the fragment comes from newInstance; an empty array
    // shows the error text in place of a blank tree.
    List<ScreenNodeInfo> nodeInfos = gson.fromJson(getArguments().getString("data"), new TypeToken<ArrayList<ScreenNodeInfo>>() {
    }.getType());
    errText.setVisibility(nodeInfos.size() == 0 ? View.VISIBLE : View.GONE);
    viewTreeView.setScreenNodeInfos(nodeInfos);
    viewTreeView.setOnNodeClickListener(new ViewTreeView.NodeClickListener() {
    });

    viewTreeView.setOnNodeSelectedListener(new ViewTreeView.SelectionListener() {
      @Override
      public void onSelectionChanged(List<ScreenNodeInfo> selectedNodes) {
        // An empty selection resets everything: the bang panel, the app-wide query and the
        // adapter's query row are cleared, and the icon comes back.
        if (selectedNodes.size() == 0) {
          hideBangs();
          MyApp.getAppComponents().clear();
          adapter.setQuery("");
          iconAnimator.animateIn();
        } else {
          // Each node's data is prefixed with a space, so nodes "a" and "b" give " a b"; the
          // adapter trims this, but the app query and the presenter get the text as built.
          String keywords = "";
          for (ScreenNodeInfo node : selectedNodes) {
            keywords += " " +node.getData();
          }
          setKeyword(keywords);
          presenter.setQuery(keywords);
          hideBangs();
          iconAnimator.animateOut();
        }
      }
    });

    // Shift the tree up by the status bar height.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewTreeView.getLayoutParams();
    params.topMargin -= DensityUtils.getStatusBarHeight(getActivity());
    viewTreeView.setLayoutParams(params);

    // Assigned after the selection listener is attached; that listener relies on adapter being set
    // by the time a selection event arrives.
    adapter = new ScreenAdapter(this, getActivity());
    recyclerView.setAdapter(adapter);
    adapter.setListener(itemCountListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    applyOrientation(MyApp.getInstance().getResources().getConfiguration().orientation);
  }

  public void showBangs() {
    presenter.toggle();
  }

  public void hideBangs() {
    presenter.hide();
  }

  /**
   * Returns the host activity, which is null while the fragment is not attached.
   */
  @Override
  public Context getContext() {
    return getActivity();
  }

  @Override
  public void setKeyword(String keyword) {
    MyApp.getAppComponents().setQuery(keyword);
    adapter.setQuery(keyword);
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void showContent() {

  }

  @Override
  public void showError() {

  }

  @Override
  public int playExitAnimation() {
    return 0;
  }

  /**
   * Choosing any result, whatever its index, closes the host activity.
   */
  @Override
  public void select(int index) {
    getActivity().finish();
  }

  @Override
  public void setProvider(SearchProvider activeProvider) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    adapter.release();
  }

  @Override
  public void refresh() {
    getActivity().finish();
  }

  /**
   * Landscape gives the list 104 dp side margins, any other orientation 8 dp; both margins are
   * overwritten on every call, so it can be re-run with a new orientation.
   */
  public void applyOrientation(int orientation) {
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
      params.leftMargin = DensityUtils.dpToPx(getActivity(), 104);
      params.rightMargin = DensityUtils.dpToPx(getActivity(), 104);
      recyclerView.setLayoutParams(params);
    } else {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
      params.leftMargin = DensityUtils.dpToPx(getActivity(), 8);
      params.rightMargin = DensityUtils.dpToPx(getActivity(), 8);
      recyclerView.setLayoutParams(params);
    }
  }

  /**
   * Same scale animations as the activity's IconAnimator, gated on iconBg's visibility; here a tap
   * leaves the host open and a long press restarts the screen search.
   */
  private class FragmentIconAnimator {
    public FragmentIconAnimator() {
      animateIn();
      iconBg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
          intent.setPackage(getActivity().getPackageName());
          startActivity(intent);
          animateOut();
        }
      });
      iconBg.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // Finishes the host first, then after 500 ms launches ScreenSearch from the application
          // instance rather than the finishing activity. Returning true consumes the long press so
          // no click follows it.
          getActivity().finish();
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              ScreenSearch.launch(MyApp.getInstance());
            }
          }, 500);
          return true;
        }
      });
    }

    /**
     * Runs only while iconBg is hidden: the background scales 0 to 1 over 400 ms and the inner
     * icon starts 200 ms later, 600 ms in all.
     */
    public void animateIn () {
      if (iconBg.getVisibility() != View.VISIBLE) {
        ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(iconBg, "scaleX", 0.0f, 1.0f).setDuration(400);
        ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(iconBg, "scaleY", 0.0f, 1.0f).setDuration(400);
        bgScaleX.start();
        bgScaleY.start();
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(innerIcon, "scaleX", 0.0f, 1.0f).setDuration(400);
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
     * Runs only while iconBg is visible: the icon shrinks over 400 ms, and the background starts
     * 200 ms later and sets iconBg INVISIBLE when done, so animateIn can run again.
     */
    public void animateOut() {
      if (iconBg.getVisibility() == View.VISIBLE) {
        ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(iconBg, "scaleX", 1.0f, 0.0f).setDuration(400);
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

  /**
   * When the intent lacks "data" this finishes the activity, relaunches ScreenSearch and returns
   * null, so callers must check for null. Otherwise the string is copied into the fragment's
   * arguments, which the framework restores if the fragment is recreated.
   */
  public static ResultView newInstance(Intent intent, Activity activity) {
    // No screen data passed.
    if (intent == null || intent.getStringExtra("data") == null) {
      activity.finish();
      ScreenSearch.launch(MyApp.getInstance());
      return null;
    }
    Bundle data = new Bundle();
    data.putString("data", intent.getStringExtra("data"));
    ScreenSearchFragment fragment = new ScreenSearchFragment();
    fragment.setArguments(data);
    return fragment;
  }
}
