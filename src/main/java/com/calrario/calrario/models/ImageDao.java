/*
 * Maps Image objects to rows of the IMAGE table through greenDAO, with URL as the text primary key
 * and six nullable text columns that each hold the id of a Hotel, Servie, Education, Restaurant,
 * Loisir or Commerce owner. The column order set in Properties is shared by createTable,
 * bindValues and both readEntity methods, so all four must change together. Writes flow entity to
 * statement through bindValues, and reads flow cursor to entity through readEntity. Six lookup
 * methods each build one filtered query the first time they are called, cache it in a field of
 * this DAO, and then run a per-thread copy with the caller's owner id.
 */
package com.calrario.calrario.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "IMAGE".
*/
public class ImageDao extends AbstractDao<Image, String> {

    /**
     * The SQL in createTable and dropTable writes the literal 'IMAGE' instead of reading this
     * constant, so a rename must change those strings too.
     */
    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each ordinal equals the cursor column offset used in readEntity and is one less than the
         * bind index used in bindValues; Url is the only property whose primary-key flag is true.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property HotelId = new Property(1, String.class, "hotelId", false, "HOTEL_ID");
        public final static Property ServiceId = new Property(2, String.class, "serviceId", false, "SERVICE_ID");
        public final static Property EducationId = new Property(3, String.class, "educationId", false, "EDUCATION_ID");
        public final static Property RestaurantId = new Property(4, String.class, "restaurantId", false, "RESTAURANT_ID");
        public final static Property LoisirId = new Property(5, String.class, "loisirId", false, "LOISIR_ID");
        public final static Property CommerceId = new Property(6, String.class, "commerceId", false, "COMMERCE_ID");
    }

    /**
     * Each cached query starts null and is built once, on the first call of its matching _query
     * method, while holding the lock on this DAO.
     */
    private Query<Image> hotel_ImagesQuery;
    private Query<Image> servie_ImagesQuery;
    private Query<Image> education_ImagesQuery;
    private Query<Image> restaurant_ImagesQuery;
    private Query<Image> loisir_ImagesQuery;
    private Query<Image> commerce_ImagesQuery;

    public ImageDao(DaoConfig config) {
        super(config);
    }
    
    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins "CREATE TABLE IF NOT EXISTS 'IMAGE'", so an
        // existing table is kept and no error is raised; with false, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE' (" + //
                "'URL' TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "'HOTEL_ID' TEXT," + // 1: hotelId
                "'SERVICE_ID' TEXT," + // 2: serviceId
                "'EDUCATION_ID' TEXT," + // 3: educationId
                "'RESTAURANT_ID' TEXT," + // 4: restaurantId
                "'LOISIR_ID' TEXT," + // 5: loisirId
                "'COMMERCE_ID' TEXT);"); // 6: commerceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; with false, execSQL fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Image entity) {
        // The statement is reused and a null field is never bound, so without clearing, a null
        // field would keep the previous entity's value; after clearing, unbound parameters are
        // stored as NULL.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            // Bind indices are one-based, so url, which has ordinal 0, goes to index 1, and
            // commerceId, which has ordinal 6, goes to index 7.
            stmt.bindString(1, url);
        }
 
        String hotelId = entity.getHotelId();
        if (hotelId != null) {
            stmt.bindString(2, hotelId);
        }
 
        String serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindString(3, serviceId);
        }
 
        String educationId = entity.getEducationId();
        if (educationId != null) {
            stmt.bindString(4, educationId);
        }
 
        String restaurantId = entity.getRestaurantId();
        if (restaurantId != null) {
            stmt.bindString(5, restaurantId);
        }
 
        String loisirId = entity.getLoisirId();
        if (loisirId != null) {
            stmt.bindString(6, loisirId);
        }
 
        String commerceId = entity.getCommerceId();
        if (commerceId != null) {
            stmt.bindString(7, commerceId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns begin; with offset 3, the
        // URL key is read from column 3, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Image readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the Properties ordinals 0 to 6, and any NULL column
        // becomes a null field.
        Image entity = new Image( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hotelId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // educationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // restaurantId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // loisirId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // commerceId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        // Refills an existing instance in the same column order as the constructor path, so both
        // readers must stay aligned with Properties.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHotelId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEducationId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRestaurantId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLoisirId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommerceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Image entity, long rowId) {
        // The key is the URL the caller supplied, not the SQLite row id, so rowId is ignored and
        // the entity's key does not change after insert.
        return entity.getUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Image entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of Hotel. */
    public List<Image> _queryHotel_Images(String hotelId) {
        // The lock only guards the lazy build, so two threads cannot both see null and build the
        // query twice; the query itself runs outside the lock.
        synchronized (this) {
            if (hotel_ImagesQuery == null) {
                QueryBuilder<Image> queryBuilder = queryBuilder();
                // The value in this condition is replaced on every call through parameter 0, so
                // one built query serves every hotel id.
                queryBuilder.where(Properties.HotelId.eq(null));
                hotel_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not disturb another thread running the same cached query.
        Query<Image> query = hotel_ImagesQuery.forCurrentThread();
        query.setParameter(0, hotelId);
        // Returns every image whose HOTEL_ID equals hotelId, or an empty list when none match.
        return query.list();
    }

    /** Internal query to resolve the "images" to-many relationship of Servie. */
    public List<Image> _queryServie_Images(String serviceId) {
        synchronized (this) {
            if (servie_ImagesQuery == null) {
                QueryBuilder<Image> queryBuilder = queryBuilder();
                // Same pattern as the hotel lookup, filtering on SERVICE_ID.
                queryBuilder.where(Properties.ServiceId.eq(null));
                servie_ImagesQuery = queryBuilder.build();
            }
        }
        Query<Image> query = servie_ImagesQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

    /** Internal query to resolve the "images" to-many relationship of Education. */
    public List<Image> _queryEducation_Images(String educationId) {
        synchronized (this) {
            if (education_ImagesQuery == null) {
                QueryBuilder<Image> queryBuilder = queryBuilder();
                // Same pattern, filtering on EDUCATION_ID.
                queryBuilder.where(Properties.EducationId.eq(null));
                education_ImagesQuery = queryBuilder.build();
            }
        }
        Query<Image> query = education_ImagesQuery.forCurrentThread();
        query.setParameter(0, educationId);
        return query.list();
    }

    /** Internal query to resolve the "images" to-many relationship of Restaurant. */
    public List<Image> _queryRestaurant_Images(String restaurantId) {
        synchronized (this) {
            if (restaurant_ImagesQuery == null) {
                QueryBuilder<Image> queryBuilder = queryBuilder();
                // Same pattern, filtering on RESTAURANT_ID.
                queryBuilder.where(Properties.RestaurantId.eq(null));
                restaurant_ImagesQuery = queryBuilder.build();
            }
        }
        Query<Image> query = restaurant_ImagesQuery.forCurrentThread();
        query.setParameter(0, restaurantId);
        return query.list();
    }

    /** Internal query to resolve the "images" to-many relationship of Loisir. */
    public List<Image> _queryLoisir_Images(String loisirId) {
        synchronized (this) {
            if (loisir_ImagesQuery == null) {
                QueryBuilder<Image> queryBuilder = queryBuilder();
                // Same pattern, filtering on LOISIR_ID.
                queryBuilder.where(Properties.LoisirId.eq(null));
                loisir_ImagesQuery = queryBuilder.build();
            }
        }
        Query<Image> query = loisir_ImagesQuery.forCurrentThread();
        query.setParameter(0, loisirId);
        return query.list();
    }

    /** Internal query to resolve the "images" to-many relationship of Commerce. */
    public List<Image> _queryCommerce_Images(String commerceId) {
        synchronized (this) {
            if (commerce_ImagesQuery == null) {
                QueryBuilder<Image> queryBuilder = queryBuilder();
                // Same pattern, filtering on COMMERCE_ID, with the value set through parameter 0
                // below.
                queryBuilder.where(Properties.CommerceId.eq(null));
                commerce_ImagesQuery = queryBuilder.build();
            }
        }
        Query<Image> query = commerce_ImagesQuery.forCurrentThread();
        query.setParameter(0, commerceId);
        // The rows come back through readEntity, so each image keeps all six owner columns, not
        // only COMMERCE_ID.
        return query.list();
    }

}
