/*
 * Builds one session that serves all seven entity DAOs. The constructor clones the master's config
 * for each DAO and gives each clone an identity scope of the requested type. It then builds each
 * DAO over its clone, with this session attached. Finally it registers each DAO under its entity
 * class, so the base session can route generic entity calls to it. The map must hold a config for
 * every one of the seven DAO classes: a missing entry makes get return null, and clone then throws
 * a NullPointerException.
 */
package com.soldevex.search.db.green;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the schema, holding one DAO per entity. Each DAO works on its own clone of the
 * master's DaoConfig, with an identity scope of the session's type.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a per-session clone, so calling initIdentityScope on it leaves the master's
     * shared config untouched.
     */
    private final DaoConfig applicationDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig searchProviderDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig pinDaoConfig;
    private final DaoConfig jsonCacheDaoConfig;
    private final DaoConfig weatherCacheDaoConfig;

    private final ApplicationDao applicationDao;
    private final ContactDao contactDao;
    private final SearchProviderDao searchProviderDao;
    private final HistoryDao historyDao;
    private final PinDao pinDao;
    private final JsonCacheDao jsonCacheDao;
    private final WeatherCacheDao weatherCacheDao;

    /**
     * Every config must be cloned and scoped before any DAO is built, because each DAO takes its
     * config at construction.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // For example, with IdentityScopeType.None the clone gets no entity cache, and every load
        // builds a new object.
        applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
        applicationDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        searchProviderDaoConfig = daoConfigMap.get(SearchProviderDao.class).clone();
        searchProviderDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        pinDaoConfig = daoConfigMap.get(PinDao.class).clone();
        pinDaoConfig.initIdentityScope(type);

        jsonCacheDaoConfig = daoConfigMap.get(JsonCacheDao.class).clone();
        jsonCacheDaoConfig.initIdentityScope(type);

        weatherCacheDaoConfig = daoConfigMap.get(WeatherCacheDao.class).clone();
        weatherCacheDaoConfig.initIdentityScope(type);

        // Each DAO holds this session, so the DAO and the session refer to each other.
        applicationDao = new ApplicationDao(applicationDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        searchProviderDao = new SearchProviderDao(searchProviderDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        pinDao = new PinDao(pinDaoConfig, this);
        jsonCacheDao = new JsonCacheDao(jsonCacheDaoConfig, this);
        weatherCacheDao = new WeatherCacheDao(weatherCacheDaoConfig, this);

        // Keys are entity classes, not DAO classes, so the base session's generic methods find the
        // DAO from the class of the entity passed in.
        registerDao(Application.class, applicationDao);
        registerDao(Contact.class, contactDao);
        registerDao(SearchProvider.class, searchProviderDao);
        registerDao(History.class, historyDao);
        registerDao(Pin.class, pinDao);
        registerDao(JsonCache.class, jsonCacheDao);
        registerDao(WeatherCache.class, weatherCacheDao);
    }

    /**
     * The getters return the same DAO instance for the whole life of the session.
     */
    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public SearchProviderDao getSearchProviderDao() {
        return searchProviderDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public PinDao getPinDao() {
        return pinDao;
    }

    public JsonCacheDao getJsonCacheDao() {
        return jsonCacheDao;
    }

    public WeatherCacheDao getWeatherCacheDao() {
        return weatherCacheDao;
    }

}
