/*
 * Keeps one shared instance, created on first request, which builds a CoolSearcher for each
 * package name in a fixed list and passes every search to the first of them.
 */
package com.soldevex.search.cool;

import android.content.Context;

import com.soldevex.search.searcher.SearchCallback;

import java.util.ArrayList;
import java.util.List;

public class CoolManager {
    private Context context;
    private static CoolManager coolManager;
    private List<CoolSearcher> coolSearchers;

    public static CoolManager getCoolManager(Context context){
        if (coolManager == null){
            // The context from the first call is kept; later calls ignore the context they pass.
            coolManager = new CoolManager(context);
        }
        return coolManager;
    }

    private CoolManager(Context context){
        this.context = context;
        initCoolSearcherList();
    }

    private void initCoolSearcherList(){
        coolSearchers = new ArrayList<>();
        List<String> pkgNames = new ArrayList<>();
        pkgNames.add("com.soldevex.newdodol");
        for (String pkgName:pkgNames){
            coolSearchers.add(new CoolSearcher(pkgName, context));
        }
    }

    // 目前只使用第一个搜索器
    public void search(final String key, final SearchCallback searchListener){
        // Index 0 exists because initCoolSearcherList adds exactly one package name.
        coolSearchers.get(0).search(key, searchListener);
    }


}
