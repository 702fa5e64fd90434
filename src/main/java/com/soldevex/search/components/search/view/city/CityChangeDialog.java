/*
 * Lets the user change the weather city through a text dialog. The dialog is built at construction
 * but only shown from onSuccess. There the confirm button gets a handler that looks up the typed
 * name over HTTP off the main thread and takes the first city Gson parses from the reply. On a hit
 * it stores the city id in WeatherManager, clears its weather, notifies SearchActivity and runs
 * the optional callback; on an error it shows a toast and re-enables the button.
 */
package com.soldevex.search.components.search.view.city;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.listener.ResultListener;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.model.CityV2;
import com.soldevex.search.util.HttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CityChangeDialog implements ResultListener{

    private WeatherManager weatherManager;

    private EditText cityInput;

    private Button confirmButton;

    private AlertDialog dialog;

    private Activity activity;

    private Runnable callback;

    public CityChangeDialog(final Activity activity) {
        // cityInput must exist before buildDialog, because the builder places this same EditText
        // in the dialog.
        this.cityInput = new EditText(activity);
        this.dialog = buildDialog(activity);
        this.activity = activity;
        this.weatherManager = WeatherManager.getInstance(activity);
    }

    public CityChangeDialog(final Activity activity, Runnable callback) {
        this(activity);
        this.callback = callback;
    }


    private AlertDialog buildDialog(final Activity activity) {
        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.edit_city);
        builder.setView(cityInput);
        builder.setPositiveButton(R.string.confirm, null);
        return builder.create();
    }

    @Override
    public void onSuccess(){
        this.dialog.show();
        // getButton returns null until the dialog has been shown, so this must come after show().
        // Setting the listener on the button replaces the dialog's own click handling, which would
        // otherwise dismiss the dialog, so the dialog stays open until a lookup succeeds.
        confirmButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityName = CityChangeDialog.this.cityInput.getText().toString();
                // observeOn, not subscribeOn, is used here. just emits and onSubscribe runs on the
                // clicking main thread, so onSubscribe can touch the button; only map and later
                // steps move to the I/O scheduler, which keeps the network fetch off the main
                // thread.
                Observable.just(cityName)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(new Function<String, CityV2>() {
                            @Override
                            public CityV2 apply(String s) throws IOException {
                                String response =
                                        HttpUtils.fetch(String.format("http://www.city-lookup.example/api/city_list.php?key=%s", URLEncoder.encode(s, "UTF-8")));
                                Type listType = new TypeToken<ArrayList<CityV2>>(){}.getType();
                                ArrayList<CityV2> cities = new Gson().fromJson(response, listType);
                                // If the list is empty, get throws, and RxJava routes the
                                // exception to onError, which shows the error toast.
                                return cities.get(0);
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CityV2>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                    // Confirm stays disabled while the lookup runs, so repeated
                                    // taps do not start parallel requests.
                                    CityChangeDialog.this.confirmButton.setText(R.string.checking_city);
                                CityChangeDialog.this.confirmButton.setEnabled(false);
                            }

                            @Override
                            public void onNext(CityV2 cityV2) {
                                Toast.makeText(activity, R.string.check_city_suc, Toast.LENGTH_SHORT).show();
                                CityChangeDialog.this.dialog.dismiss();
                                CityChangeDialog.this.confirmButton.setText(R.string.confirm);
                                CityChangeDialog.this.confirmButton.setEnabled(true);
                                // Example: an id of CN123 is stored as 123; replace removes every
                                // occurrence of CN, not only a leading one.
                                CityChangeDialog.this.weatherManager.setCityId(cityV2.getId().replace("CN", ""));
                                CityChangeDialog.this.weatherManager.clearWeather();
                                SearchActivity.notifyCityChanged(MyApp.getInstance());
                                if (CityChangeDialog.this.callback != null) {
                                    CityChangeDialog.this.callback.run();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The dialog is left open here so the user can correct the name
                                // and tap confirm again.
                                Toast.makeText(activity, R.string.check_city_err, Toast.LENGTH_SHORT).show();
                                CityChangeDialog.this.confirmButton.setText(R.string.confirm);
                                CityChangeDialog.this.confirmButton.setEnabled(true);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    @Override
    public void onFailure() {
        // Dismissing a dialog that is not showing has no effect, so this works whether or not
        // onSuccess ran first.
        this.dialog.dismiss();
    }

}
