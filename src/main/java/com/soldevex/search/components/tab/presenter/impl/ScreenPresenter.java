/*
 * Drives the screen-search row. bindView makes the text view open the accessibility settings and
 * binds to BridgeService with BIND_AUTO_CREATE, which creates the service if it is not running.
 * The connection's callbacks have empty bodies. onClick turns a tapped TextView's text into a
 * web-search intent aimed at this app's own package. The view pool makes TextViews from
 * translation_mean_item, inflated against the flow layout.
 */
package com.soldevex.search.components.tab.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.keep.BridgeService;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.tab.presenter.BasePresenter;
import com.soldevex.ui_pattern.widget.pool.ViewPool;
import com.wefika.flowlayout.FlowLayout;

public class ScreenPresenter extends BasePresenter implements View.OnClickListener{
    @BindView(R.id.flow)
    FlowLayout flowLayout;

    @BindView(R.id.text)
    TextView textView;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public ScreenPresenter(View view, Context context) {
        super(view, context);
        ButterKnife.bind(this,view);
    }



    @Override
    protected void bindView(Suggestion suggestion, View view) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeepService.openAccessibilitySettings(MyApp.getInstance());
            }
        });
        // Binds with the same connection object each time this row is bound.
        getContext().bindService(
                new Intent(getContext(), BridgeService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // The cast requires the clicked view to be a TextView.
        String query = ((TextView) v).getText().toString();
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra("query",query);
        // Limits the intent to this app's package, so only this app's own ACTION_WEB_SEARCH
        // handler can receive it. If there is none, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(getContext().getPackageName());
        getContext().startActivity(intent);

    }


        private ViewPool<TextView> textViewPool = new ViewPool<TextView>() {

        public TextView newTextView() {

            // Inflated with flowLayout as the parent only for its layout parameters, without
            // attaching, so the caller must add the view itself.
            return (TextView) LayoutInflater.from(getContext()).inflate(R.layout.translation_mean_item, flowLayout, false);
        }

        @Override
        public View createView() {
            return newTextView();
        }
    };

}
