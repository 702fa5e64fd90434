/*
 * Describes a search engine as a row in the "sp" table: a display name, a URL template with a %s
 * slot for the encoded query, tags and a type code. getDefaultSearchProvider builds the built-in
 * engines in memory. save, delete and getSearchProviderById use xUtils with SQLHelper's
 * search-provider config and print any DbException instead of passing it on. The icon field has no
 * @Column, so it is not stored, and getIcon works it out from the type for the built-in codes.
 */
package com.soldevex.search.model;

import android.util.Log;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.SQLHelper;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

@Table(name = "sp")
public class SearchProvider {
    /**
     * Type codes. getDefaultSearchProvider fills in name, URL and icon only for BAIDU, GOOGLE and
     * BING. ANDROID and CUSTOMER get no defaults there.
     */
    public static final int BAIDU = 2001;
    public static final int GOOGLE = 2002;
    public static final int ANDROID = 2003;
    public static final int BING = 2004;
    public static final int CUSTOMER = 2005;
    /**
     * The database assigns this key (autoGen=true). getSearchProviderById looks rows up by it.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "url")
    private String url;

    @Column(name = "tags")
    private String tags;

    /**
     * New objects count as user-defined until setType or getDefaultSearchProvider changes the
     * type.
     */
    @Column(name = "type")
    private int type = CUSTOMER;

    /**
     * Kept only in memory. getIcon returns it only for types other than BAIDU, GOOGLE and BING.
     */
    private int icon  = R.drawable.ic_search;

    public SearchProvider() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * For ANDROID, CUSTOMER or an unknown code, the switch matches nothing, so the result has only
     * its type set: name and URL stay null and the icon keeps its default.
     */
    public static SearchProvider getDefaultSearchProvider(int type) {
        SearchProvider searchProvider = new SearchProvider();
        searchProvider.setType(type);
        switch (type) {
            case BAIDU:
                searchProvider.setName(MyApp.getInstance().getString(R.string.baidu));
                // %s takes the already encoded query, so a query "a b" encoded as "a+b" ends the
                // URL with word=a+b.
                searchProvider.setUrl("https://m.baidu.com/s?word=%s");
                searchProvider.setIcon(R.drawable.ic_baidu);
                break;
            case GOOGLE:
                searchProvider.setName(MyApp.getInstance().getString(R.string.google));
                searchProvider.setUrl("https://www.google.com/search?q=%s");
                searchProvider.setIcon(R.drawable.ic_google);
                break;
            case BING:
                searchProvider.setName(MyApp.getInstance().getString(R.string.bing));
                searchProvider.setUrl("http://cn.bing.com/search?q=%s");
                searchProvider.setIcon(R.drawable.ic_bing);
                break;
        }
        return searchProvider;
    }

    public void save() {
        DbManager db = x.getDb(SQLHelper.getSearchProviderConfig());
        try {
            db.saveOrUpdate(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * The type decides the icon for the built-in engines. A row loaded from the table has lost its
     * icon field, but still shows the right icon.
     */
    public int getIcon() {
        switch (type) {
            case BAIDU:
                return R.drawable.ic_baidu;
            case GOOGLE:
                return R.drawable.ic_google;
            case BING:
                return R.drawable.ic_bing;
            default:
                return icon;
        }
    }

    public String getTags() {
        return tags;
    }

    public void delete() {

        DbManager db = x.getDb(SQLHelper.getSearchProviderConfig());
        try {
            db.delete(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getId() {
        return id;
    }

    /**
     * Never returns null. When no row has this _id, or the query throws, it returns an unsaved
     * Baidu default built by getDefaultSearchProvider.
     */
    public static SearchProvider getSearchProviderById(int id) {
        DbManager db = x.getDb(SQLHelper.getSearchProviderConfig());
        SearchProvider searchProvider = null;
        Log.d("search", "get id->" + id);
        try {
            searchProvider = db.selector(SearchProvider.class).where("_id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (searchProvider == null) {
            searchProvider = getDefaultSearchProvider(BAIDU);
        }
        Log.d("search", "provider name->" + searchProvider.getName());
        return searchProvider;
    }

}
