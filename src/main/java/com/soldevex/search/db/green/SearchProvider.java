/*
 * Persists search engines in the search_provider table and builds unstored defaults for the
 * built-in engines. Every static lookup opens a fresh DAO session over the writable database. On
 * any query failure it creates the table if missing and then answers with a fallback: a Baidu or
 * Google default, an empty list or null, never an exception. Instances carry the row's columns and
 * save and delete themselves through the same DAO. They pick their icon from the type: only Baidu,
 * Google and Bing have their own drawable, and every other type draws a letter icon from its name.
 */
package com.soldevex.search.db.green;

import android.widget.ImageView;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Search engine row of search_provider. Built-in engines differ only by type; user-added rows keep
 * the default CUSTOMER type. The url is a template whose %s takes the URL-encoded query.
 *
 * It travels as Gson JSON in the "sp" intent extra and in provider backups, so it holds only plain
 * fields; the DAO is fetched per call and never stored here.
 */
public class SearchProvider {
    /**
     * Stored as-is in the NOT NULL _type column, so changing a value reclassifies rows already
     * saved. ANDROID has no default name, URL or drawable here.
     */
    public static final int BAIDU = 2001;
    public static final int GOOGLE = 2002;
    public static final int ANDROID = 2003;
    public static final int BING = 2004;
    public static final int CUSTOMER = 2005;

    /**
     * Null until the row is inserted; insertOrReplace then copies SQLite's new id into it.
     */
    private Long id;

    private String name;

    private String url;

    /**
     * Free text; QuickSearcher and ProviderSearcher match a keyword as a substring of it.
     */
    private String tags;

    /**
     * A provider built with the no-argument constructor is therefore a custom one until setType is
     * called.
     */
    private int type = CUSTOMER;

    /**
     * Used by the DAO for every loaded row; reordering the parameters would silently swap
     * same-typed columns such as name, url and tags.
     */
    public SearchProvider(Long id, String name, String url, String tags, int type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.tags = tags;
        this.type = type;
    }

    public SearchProvider() {
    }

    /**
     * Each call builds a new DaoMaster and session over the writable database, so objects loaded
     * by different calls are separate instances even for the same row.
     */
    private static SearchProviderDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession()
                .getSearchProviderDao();
    }

    /**
     * Only BAIDU, GOOGLE and BING get a name and URL; other types come back with null name and
     * url. The provider is not stored.
     */
    public static SearchProvider getDefaultSearchProvider(int type) {
        // The type is set before the switch so that even unknown types keep it, e.g. ANDROID
        // yields type 2003 with null name and url.
        SearchProvider searchProvider = new SearchProvider();
        searchProvider.setType(type);
        switch (type) {
            case BAIDU:
                searchProvider.setName(MyApp.getInstance().getString(R.string.baidu));
                searchProvider.setUrl("https://m.baidu.com/s?word=%s");
                break;
            case GOOGLE:
                searchProvider.setName(MyApp.getInstance().getString(R.string.google));
                searchProvider.setUrl("https://www.google.com/search?q=%s");
                break;
            case BING:
                searchProvider.setName(MyApp.getInstance().getString(R.string.bing));
                searchProvider.setUrl("http://cn.bing.com/search?q=%s");
                break;
            default:
                break;
        }
        return searchProvider;
    }

    /**
     * The provider whose id is stored in the long preference "sp1" (-1 when unset). Falls back to
     * the Baidu default when that row does not exist.
     */
    public static SearchProvider getUserProvider() {
        // With no stored choice the value is -1, and no autoincrement row has that id, so the
        // lookup below ends in the Baidu default.
        long id = AppPreferences.getInstance(MyApp.getInstance()).getSp1Value();
        return getSearchProviderById(id);
    }

    /**
     * Never returns null: a missing id or a failed query yields the Baidu default, which is not
     * stored.
     */
    public static SearchProvider getSearchProviderById(long id) {
        SearchProvider searchProvider = null;
        try {
            // load returns null for an absent id, which leads to the same fallback as a failed
            // query.
            searchProvider = getDao().load(id);
        } catch (Exception e) {
            // Creating the table only repairs a missing table for later calls; this call still
            // returns the default.
            SearchProviderDao.createTable(getDao().getDatabase(), true);
        }
        if (searchProvider == null) {
            searchProvider = getDefaultSearchProvider(BAIDU);
        }
        return searchProvider;
    }

    /**
     * The first stored Google row, or the unstored Google default when there is none.
     */
    public static SearchProvider getGoogle() {
        SearchProvider google = null;
        try {
            // Ordering by id with limit 1 picks the earliest saved Google row when several exist.
            List<SearchProvider> list = getDao().queryBuilder()
                    .where(SearchProviderDao.Properties.Type.eq(GOOGLE))
                    .orderAsc(SearchProviderDao.Properties.Id)
                    .limit(1)
                    .list();
            if (!list.isEmpty()) {
                google = list.get(0);
            }
        } catch (Exception e) {
            SearchProviderDao.createTable(getDao().getDatabase(), true);
        }
        if (google == null) {
            google = getDefaultSearchProvider(GOOGLE);
        }
        return google;
    }

    /**
     * Every stored provider in insertion order. A failure creates the table if missing and
     * returns an empty list.
     */
    public static List<SearchProvider> findAllProviders() {
        List<SearchProvider> providers;
        try {
            providers = getDao().queryBuilder()
                    .orderAsc(SearchProviderDao.Properties.Id)
                    .list();
        } catch (Exception e) {
            SearchProviderDao.createTable(getDao().getDatabase(), true);
            // The empty list is new and mutable; a missing table gives no rows rather than an
            // error.
            providers = new ArrayList<>();
        }
        return providers;
    }

    /**
     * Providers whose name or tags contain the keyword. An empty keyword matches every provider.
     */
    public static List<SearchProvider> findProvidersByNameOrTag(String keyword) {
        List<SearchProvider> providers;
        try {
            // Name and tags are OR-ed, so a row matching either appears once, ordered by id, and a
            // row with null tags can still match by name.
            providers = getDao().queryBuilder().whereOr(
                    SearchProviderDao.Properties.Name.like("%" + keyword + "%"),
                    SearchProviderDao.Properties.Tags.like("%" + keyword + "%")
            ).orderAsc(SearchProviderDao.Properties.Id)
                    .list();
        } catch (Exception e) {
            SearchProviderDao.createTable(getDao().getDatabase(), true);
            providers = new ArrayList<>();
        }
        return providers;
    }

    /**
     * The first provider whose tags contain the tag, or null when none does or the query fails.
     */
    public static SearchProvider findProvidersByTag(String tag) {
        SearchProvider provider = null;
        try {
            // Unlike findProvidersByNameOrTag, only tags are searched, and at most one row comes
            // back: the one with the lowest id.
            List<SearchProvider> list = getDao().queryBuilder()
                    .where(SearchProviderDao.Properties.Tags.like("%" + tag + "%"))
                    .orderAsc(SearchProviderDao.Properties.Id)
                    .limit(1)
                    .list();
            if (!list.isEmpty()) {
                provider = list.get(0);
            }
        } catch (Exception e) {
            SearchProviderDao.createTable(getDao().getDatabase(), true);
        }
        return provider;
    }

    /**
     * insertOrReplace: a row without id is inserted and gets its new id; a row with id replaces
     * that row. On failure the table is created if missing and the write is tried once more.
     */
    public void save() {
        // The DAO is fetched once so that the retry below writes through the same session and
        // database.
        SearchProviderDao dao = getDao();
        try {
            dao.insertOrReplace(this);
        } catch (Exception e) {
            SearchProviderDao.createTable(dao.getDatabase(), true);
            try {
                // A second failure is swallowed and leaves id null for a new provider, so getId
                // shows whether the insert happened.
                dao.insertOrReplace(this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the row by id. A provider that was never stored has no id and nothing is deleted.
     */
    public void delete() {
        if (id == null) {
            return;
        }
        SearchProviderDao dao = getDao();
        try {
            // The id stays on the object after deletion, so a later save re-inserts the row under
            // the same id.
            dao.deleteByKey(id);
        } catch (Exception e) {
            SearchProviderDao.createTable(dao.getDatabase(), true);
        }
    }

    /**
     * Icon resource for widgets. For custom rows this is the default search icon.
     */
    public int getIcon() {
        // ANDROID and CUSTOMER both fall to the default branch.
        switch (type) {
            case BAIDU:
                return R.drawable.ic_baidu;
            case GOOGLE:
                return R.drawable.ic_google;
            case BING:
                return R.drawable.ic_bing;
            default:
                return R.drawable.ic_search;
        }
    }

    /**
     * List icon: a built-in engine shows its drawable, any other provider a round letter icon made
     * from its name.
     */
    public void loadIcon(ImageView view) {
        // ANDROID providers take the letter-icon path, since hasBuiltInIcon excludes them.
        if (hasBuiltInIcon()) {
            view.setImageResource(getIcon());
        } else {
            ImageLoader.loadIcon(name, R.drawable.ic_search, view, view.getContext());
        }
    }

    /**
     * Search-bar icon: a built-in engine shows its drawable, any other provider the search icon
     * marked with the first two letters of its name.
     */
    public void loadMainIcon(ImageView view) {
        if (hasBuiltInIcon()) {
            view.setImageResource(getIcon());
        } else {
            ImageLoader.loadIconVariant(name, R.drawable.ic_search, view, view.getContext());
        }
    }

    /**
     * Must list exactly the types that getIcon maps to their own drawable; an engine added to
     * getIcon but not here would draw letters instead of its drawable.
     */
    private boolean hasBuiltInIcon() {
        return type == BAIDU || type == GOOGLE || type == BING;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTags() {
        return this.tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
