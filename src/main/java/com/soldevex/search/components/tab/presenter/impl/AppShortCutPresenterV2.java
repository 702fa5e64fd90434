/*
 * Draws a row of app icons in two grids, plus an edit button and a tip that both open the app
 * picker. Recently used apps fill one horizontal line, and the chosen shortcut apps fill a grid of
 * six columns. Each bind starts two RxJava loads off the main thread and hands each resulting list
 * to its own AppIconAdapter on the main thread. Each adapter then loads icons as one task per app
 * on a shared thread pool and posts them back through a Handler. Tapping an icon launches its app;
 * on success the host activity is finished a second later.
 */
package com.soldevex.search.components.tab.presenter.impl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.PickApplicationActivity;
import com.soldevex.search.components.tab.presenter.BasePresenter;
import com.soldevex.search.db.green.Application;
import com.soldevex.search.model.AppShortcuts;
import com.soldevex.search.util.FrigateLauncher;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppShortCutPresenterV2 extends BasePresenter {
    
    
    @BindView(R.id.rv_shortcut)
    RecyclerView rvShortCut;
    @BindView(R.id.rv_recent)
    RecyclerView rvRecent;
    @BindView(R.id.tip)
    View tip;
    @BindView(R.id.btn_edit)
    View btnEdit;

    
    /**
     * Built with no looper argument, so it posts to the looper of the thread that builds the
     * presenter. The icon tasks rely on it to touch views from that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each grid has its own adapter instance, created with the presenter and kept across binds.
     */
    private AppIconAdapter recentAdapter = new AppIconAdapter();
    private AppIconAdapter shortcutAdapter = new AppIconAdapter();
    /**
     * At most seven icons load at once, on one pool that all rows share. Each bind submits one task
     * per app entry.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(7);

    
    public AppShortCutPresenterV2(View view, Context context) {
        super(view, context);
        ButterKnife.bind(this,view);
        rvRecent.setAdapter(recentAdapter);
        rvShortCut.setAdapter(shortcutAdapter);

        // A single horizontal row, so the recent apps run sideways in one line.
        rvRecent.setLayoutManager(new GridLayoutManager(getContext(),1,GridLayoutManager.HORIZONTAL,false));
        // Six icons per row for the shortcut grid.
        rvShortCut.setLayoutManager(new GridLayoutManager(getContext(),6, GridLayoutManager.VERTICAL,false));

        btnEdit.setOnClickListener(pickAppListener);
        // The icon tasks in bindIcon read this field. They only start on a bind, after this
        // constructor has run.
        packageManager = context.getPackageManager();
    }

    private View.OnClickListener pickAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getContext().startActivity(new Intent(getContext(), PickApplicationActivity.class));
        }
    };

    class IconHolder extends RecyclerView.ViewHolder{
        
        ImageView icon;
        public IconHolder(View itemView) {
            super(itemView);
            // The inflated item root is cast straight to ImageView, so tab_app_icon must have an
            // ImageView at its root.
            icon = (ImageView) itemView;
        }
    }
    

    private PackageManager packageManager;

    /**
     * Shows a list of Application entries as icons. setApps replaces the whole list and redraws
     * every item.
     */
    private class AppIconAdapter extends RecyclerView.Adapter{
        List<Application> apps;
        public void setApps(List<Application> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindIcon((IconHolder) holder,position);
        }

        public IconHolder createHolder(ViewGroup parent,int viewType){
            return new IconHolder(LayoutInflater.from(getContext()).inflate(R.layout.tab_app_icon,parent,false));
        }

        /**
         * An entry with a package name loads its icon on the pool and launches its app on tap. An
         * entry with a null package name is the add placeholder. The holder is tagged with its
         * entry, so a load for an entry it no longer shows is dropped.
         */
        public void bindIcon(final IconHolder holder,int pos){
            final Application app = apps.get(pos);
            holder.icon.setTag(app);
            if (apps.get(pos).getPackageName() != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread, so the icon lookup stays off the handler's
                        // thread.
                        final Drawable drawable = app.loadIcon(packageManager);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Compares by identity, so a holder rebound to a different
                                // Application object drops this result, even when that object is
                                // for the same package.
                                if (holder.icon.getTag() != app) return;
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.icon.setImageDrawable(drawable);
                                holder.icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On success the host activity is finished 1000 ms later,
                                        // and that cast requires the context to be an Activity. On
                                        // failure a short toast is shown instead.
                                        if (FrigateLauncher.launchApp(app, getContext())) {
                                            handler.postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((Activity) getContext()).finish();

                                                        }
                                                    },
                                                    1000);
                                        } else {
                                            Toast.makeText(getContext(), R.string.app_launch_err, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });

                    }
                });

            }else {
                // The placeholder has no background load, so its image and click listener are set
                // at once.
                holder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_round));
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(new Intent(getContext(), PickApplicationActivity.class));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return apps == null? 0: apps.size();
        }
    }



    @Override
    public void bindView(Suggestion suggestion, View view) {
        // Both loads start on every bind and run independently, so either may finish first. Each
        // onError does nothing, so a failed load leaves that grid showing its previous list.
        Observable
                .just(getContext())
                .observeOn(Schedulers.io())
                .map(new Function<Context, List<Application>>() {
                    @Override
                    public List<Application> apply(Context context) {
                        return RecentAppsManager.getInstance().getRecentApps(getContext());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<List<Application>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Application> apps) {
                        recentAdapter.setApps(apps);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        Observable
                .just(getContext())
                .observeOn(Schedulers.io())
                .map(new Function<Context, AppShortcuts>() {
                    @Override
                    public AppShortcuts apply(Context context) {
                        return AppShortcuts.getAppShortcuts(context);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<AppShortcuts>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(AppShortcuts shortcuts) {
                        // trailing empty entry shows the "add" icon
                        if (shortcuts.getApplications().size() != 0) {
                            shortcuts.getApplications().add(new Application(null, null, null, null, null, null, null, null));
                        }
                        
                        shortcutAdapter.setApps(shortcuts.getApplications());

                        // Checked after the add, so the size is zero only when there were no
                        // shortcuts at all.
                        if (shortcuts.getApplications().size() == 0) {
                            tip.setVisibility(View.VISIBLE);
                            tip.setOnClickListener(pickAppListener);
                        } else {
                            tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
