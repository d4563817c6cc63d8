/*
 * Holds one DAO for each of nine entity types. The constructor copies each type's DaoConfig from
 * the map it is given and sets up that copy's identity scope. It then builds the DAO with the copy
 * and registers it under its entity class, so the generic getDao lookup that insertOrReplaceInTx
 * relies on can find it. clear drops the cached entities of every type and deletes the rows of six
 * tables.
 */
package com.calrario.calrario.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public final class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, kept so that clear can reach each identity scope.
     */
    private final DaoConfig countryDaoConfig;
    private final DaoConfig calrarioLocationDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig hotelDaoConfig;
    private final DaoConfig servieDaoConfig;
    private final DaoConfig educationDaoConfig;
    private final DaoConfig restaurantDaoConfig;
    private final DaoConfig loisirDaoConfig;
    private final DaoConfig commerceDaoConfig;

    private final CountryDao countryDao;
    private final CalrarioLocationDao calrarioLocationDao;
    private final ImageDao imageDao;
    private final HotelDao hotelDao;
    private final ServieDao servieDao;
    private final EducationDao educationDao;
    private final RestaurantDao restaurantDao;
    private final LoisirDao loisirDao;
    private final CommerceDao commerceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here out of the shared map entry, so another
        // session built from the same map gets its own. A class missing from the map makes get
        // return null, and clone then throws NullPointerException.
        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        // The type decides whether loaded objects are cached by key, in which case loading the
        // same row twice can return the same object.
        countryDaoConfig.initIdentityScope(type);

        calrarioLocationDaoConfig = daoConfigMap.get(CalrarioLocationDao.class).clone();
        calrarioLocationDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        hotelDaoConfig = daoConfigMap.get(HotelDao.class).clone();
        hotelDaoConfig.initIdentityScope(type);

        servieDaoConfig = daoConfigMap.get(ServieDao.class).clone();
        servieDaoConfig.initIdentityScope(type);

        educationDaoConfig = daoConfigMap.get(EducationDao.class).clone();
        educationDaoConfig.initIdentityScope(type);

        restaurantDaoConfig = daoConfigMap.get(RestaurantDao.class).clone();
        restaurantDaoConfig.initIdentityScope(type);

        loisirDaoConfig = daoConfigMap.get(LoisirDao.class).clone();
        loisirDaoConfig.initIdentityScope(type);

        commerceDaoConfig = daoConfigMap.get(CommerceDao.class).clone();
        commerceDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config is ready, and each receives this session.
        countryDao = new CountryDao(countryDaoConfig, this);
        calrarioLocationDao = new CalrarioLocationDao(calrarioLocationDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        hotelDao = new HotelDao(hotelDaoConfig, this);
        servieDao = new ServieDao(servieDaoConfig, this);
        educationDao = new EducationDao(educationDaoConfig, this);
        restaurantDao = new RestaurantDao(restaurantDaoConfig, this);
        loisirDao = new LoisirDao(loisirDaoConfig, this);
        commerceDao = new CommerceDao(commerceDaoConfig, this);

        // Registering by entity class is what lets getDao(entityClass) in insertOrReplaceInTx find
        // the matching DAO.
        registerDao(Country.class, countryDao);
        registerDao(CalrarioLocation.class, calrarioLocationDao);
        registerDao(Image.class, imageDao);
        registerDao(Hotel.class, hotelDao);
        registerDao(Servie.class, servieDao);
        registerDao(Education.class, educationDao);
        registerDao(Restaurant.class, restaurantDao);
        registerDao(Loisir.class, loisirDao);
        registerDao(Commerce.class, commerceDao);
    }
    
    public void clear() {
        // Cached objects are dropped for all nine types first, so no later load returns a cached
        // object for a row deleted below.
        countryDaoConfig.getIdentityScope().clear();
        calrarioLocationDaoConfig.getIdentityScope().clear();
        imageDaoConfig.getIdentityScope().clear();
        hotelDaoConfig.getIdentityScope().clear();
        servieDaoConfig.getIdentityScope().clear();
        educationDaoConfig.getIdentityScope().clear();
        restaurantDaoConfig.getIdentityScope().clear();
        loisirDaoConfig.getIdentityScope().clear();
        commerceDaoConfig.getIdentityScope().clear();

        // Only these six tables are emptied. Country, CalrarioLocation and Image rows stay in the
        // database, though their cached objects were dropped above.
        hotelDao.deleteAll();
        educationDao.deleteAll();
        servieDao.deleteAll();
        restaurantDao.deleteAll();
        loisirDao.deleteAll();
        commerceDao.deleteAll();
    }

    /** Writes the list in one transaction through the DAO registered for its entity class. */
    @SuppressWarnings("unchecked")
    public <T> void insertOrReplaceInTx(Iterable<T> entities, Class<T> entityClass) {
        ((AbstractDao<T, ?>) getDao(entityClass)).insertOrReplaceInTx(entities);
    }

    /**
     * Each getter returns, on every call, the DAO instance built in the constructor.
     */
    public CountryDao getCountryDao() {
        return countryDao;
    }

    public CalrarioLocationDao getCalrarioLocationDao() {
        return calrarioLocationDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public HotelDao getHotelDao() {
        return hotelDao;
    }

    public ServieDao getServieDao() {
        return servieDao;
    }

    public EducationDao getEducationDao() {
        return educationDao;
    }

    public RestaurantDao getRestaurantDao() {
        return restaurantDao;
    }

    public LoisirDao getLoisirDao() {
        return loisirDao;
    }

    public CommerceDao getCommerceDao() {
        return commerceDao;
    }

}
