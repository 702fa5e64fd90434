/*
 * Gets search results for a key from another installed package. Each search starts its own thread,
 * which queries that package's content provider, loads a layout-provider class from the package's
 * APK, and lets that class turn the cursor into layout items using the APK's own resources. Each
 * item becomes a TYPE_COOL Suggestion passed to SearchCallback.onSearch; a missing class, a
 * signature mismatch or any exception ends in onFailed. loadClass must run before getResources,
 * because it sets the targetDexPath that getResources reads.
 */
package com.soldevex.search.cool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;

import com.soldevex.search.cool.extended.ISearchLayoutProvider;
import com.soldevex.search.cool.extended.LayoutInfo;
import com.soldevex.search.cool.extended.LayoutItemInfo;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.searcher.SearchCallback;
import com.soldevex.search.searcher.SuggestionHandler;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CoolSearcher implements SuggestionHandler {

    /**
     * Two candidate APK locations for the package; loadClass tries them in this order.
     */
    private final String[] dexPath;
    private final Uri uri;
    /**
     * Set by loadClass to the path it last tried; if loading succeeded, this is the APK the class
     * came from.
     */
    private String targetDexPath;
    /**
     * Built from the first path given to getResources and reused afterwards, even if a later
     * loadClass picks the other path.
     */
    private Resources mResource;
    private String pkgName;
    private Context context;
    /**
     * The class loaded from the other APK must have this name and implement ISearchLayoutProvider,
     * or the cast in search throws and onFailed is called.
     */
    private final String implName = "com.soldevex.search.cool.extended.SearchLayoutProvider";

    public CoolSearcher(final String pkgName, Context context){
        this.pkgName = pkgName;
        this.context = context;
        // Example: package "com.soldevex.newdodol" gives
        // /data/app/com.soldevex.newdodol-1/base.apk and
        // /data/app/com.soldevex.newdodol-2/base.apk.
        dexPath = new String[]{"/data/app/"+pkgName+"-1/base.apk", "/data/app/"+pkgName+"-2/base.apk"};
        uri = Uri.parse("content://"+pkgName+"_search");
    }

    @Override
    public boolean isKeyReaches(String key) {
        return false;
    }

    @Override
    public void search(final String key, final SearchCallback listener) {

        //load uri

        //load class

        //create layoutinfo

        //send a list to listener, listener do the rest

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs on the worker thread with the key as its only selection argument;
                // the cursor may be null, and it is still passed to the provider.
                Cursor cursor = context.getContentResolver().query(uri,null, null, new String[]{key},null);
                Class clazz = loadClass();
                if (clazz != null) {
                    ISearchLayoutProvider provider = null;
                    try {
                        // newInstance needs a public no-argument constructor; if that fails, or
                        // anything below throws, the catch reports onFailed.
                        provider = (ISearchLayoutProvider) clazz.newInstance();

                        Log.d("COOL", "bb cusor null" + (cursor == null));
                        // getResources uses targetDexPath, which the loadClass call just above set
                        // on this same thread.
                        LayoutInfo layoutInfo = provider.getView(getResources(targetDexPath), cursor,
                                LayoutInflater.from(context));
                        if (cursor != null && !cursor.isClosed()){
                            cursor.close();
                        }
                        List<Suggestion> suggestions = new ArrayList<>();
                        // A null layoutInfo throws here and is reported through onFailed;
                        // otherwise the item order is kept, and every suggestion carries the
                        // searched key.
                        for (LayoutItemInfo itemInfo:layoutInfo.getItems()){
                            Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_COOL);
                            suggestion.setLayoutItemInfo(itemInfo);
                            suggestions.add(suggestion);
                        }
                        // The listener is called on this worker thread, not on the main thread.
                        listener.onSearch(suggestions);
                        Log.d("COOL", "suc +" + suggestions.size());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("COOL", "ex occur"+e.toString());
                        listener.onFailed();
                    }
                }else {
                    Log.d("COOL", "class not found");
                    listener.onFailed();
                }
                // Closes the cursor when a missing class or an exception skipped the earlier
                // close.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }).start();




    }

    // 通过反射调用addAssetPath加载外部apk的资源
    private Resources getResources(String dexPath) {
        // Once built, the same Resources object is returned whatever path is passed later.
        if (mResource == null){

            AssetManager assetManager = null;
            try {

            // The non-public addAssetPath method is called by reflection so that the AssetManager
            // can read the other APK's resources.
            assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, dexPath);
            } catch (Exception e) {
                // Nothing is cached, and search reports the failure.
                throw new IllegalStateException(e);
            }

            // Uses this app's display metrics and configuration, so the other APK's resources
            // resolve for the current screen.
            mResource = new Resources(assetManager, context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());

        }

        return mResource;
    }


    /**
     * Tries the "-1" path and then the "-2" path. It returns null if neither has the class, or if
     * the plug-in is not signed like this app, and builds a new loader on every call.
     */
    public Class loadClass(){
        Class clazz = null;
        // The plug-in's code runs in this process, so only a package signed like this app is loaded.
        if (context.getPackageManager().checkSignatures(context.getPackageName(), pkgName)
                != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        try{
            targetDexPath = dexPath[0];
            Log.d("COOL", targetDexPath);
            // The parent loader is this app's class loader, so ISearchLayoutProvider comes from
            // this app's copy of the interface, and the cast in search relies on that.
            PathClassLoader loader = new PathClassLoader(targetDexPath, context.getClassLoader());
            clazz = loader.loadClass(implName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                targetDexPath = dexPath[1];
                Log.d("COOL", targetDexPath);
                PathClassLoader loader = new PathClassLoader(targetDexPath, context.getClassLoader());
                clazz = loader.loadClass(implName);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        return clazz;
    }

}
