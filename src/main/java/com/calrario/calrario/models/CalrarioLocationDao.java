/*
 * Converts between CalrarioLocation objects and rows of the CALRARIO_LOCATION table on top of
 * greenDAO's AbstractDao, which calls bindValues when writing and readKey or readEntity when
 * reading. The table has a text primary key ID and eight nullable text columns. Properties,
 * createTable, bindValues and both readEntity methods share one column order, so adding or moving
 * a column means changing all of them together. Six query methods each list the locations whose
 * owner id column equals a given id, building their query once and reusing it. DaoSession creates
 * the instance used at run time.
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
 * DAO for table "CALRARIO_LOCATION".
*/
public class CalrarioLocationDao extends AbstractDao<CalrarioLocation, String> {

    public static final String TABLENAME = "CALRARIO_LOCATION";

    /**
     * Properties of entity CalrarioLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's position; readEntity uses it as the
         * cursor index, and bindValues uses it plus one as the bind index. Only Id is flagged as
         * the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Lat = new Property(1, String.class, "lat", false, "LAT");
        public final static Property Lon = new Property(2, String.class, "lon", false, "LON");
        public final static Property HotelId = new Property(3, String.class, "hotelId", false, "HOTEL_ID");
        public final static Property ServiceId = new Property(4, String.class, "serviceId", false, "SERVICE_ID");
        public final static Property EducationId = new Property(5, String.class, "educationId", false, "EDUCATION_ID");
        public final static Property RestaurantId = new Property(6, String.class, "restaurantId", false, "RESTAURANT_ID");
        public final static Property LoisirId = new Property(7, String.class, "loisirId", false, "LOISIR_ID");
        public final static Property CommerceId = new Property(8, String.class, "commerceId", false, "COMMERCE_ID");
    };

    /**
     * Each cached query stays null until its method first runs; it is then built inside
     * synchronized(this) and reused on later calls.
     */
    private Query<CalrarioLocation> hotel_LocationsQuery;
    private Query<CalrarioLocation> servie_LocationsQuery;
    private Query<CalrarioLocation> education_LocationsQuery;
    private Query<CalrarioLocation> restaurant_LocationsQuery;
    private Query<CalrarioLocation> loisir_LocationsQuery;
    private Query<CalrarioLocation> commerce_LocationsQuery;

    public CalrarioLocationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form, which ties the DAO to its session.
     */
    public CalrarioLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property positions 0 to 8 and the bind and cursor
        // indexes below.
        db.execSQL("CREATE TABLE " + constraint + "'CALRARIO_LOCATION' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'LAT' TEXT," + // 1: lat
                "'LON' TEXT," + // 2: lon
                "'HOTEL_ID' TEXT," + // 3: hotelId
                "'SERVICE_ID' TEXT," + // 4: serviceId
                "'EDUCATION_ID' TEXT," + // 5: educationId
                "'RESTAURANT_ID' TEXT," + // 6: restaurantId
                "'LOISIR_ID' TEXT," + // 7: loisirId
                "'COMMERCE_ID' TEXT);"); // 8: commerceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALRARIO_LOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CalrarioLocation entity) {
        // The statement is reused across entities and null fields are skipped below, so clearing
        // is what makes a skipped field NULL. Without it, if one entity had lat 1.5 and the next
        // had a null lat, the second row would also be written with 1.5.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so id goes to index 1 although its Property position
            // is 0. A null id leaves ID unbound, and the NOT NULL primary key then rejects the
            // row.
            stmt.bindString(1, id);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(2, lat);
        }
 
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(3, lon);
        }
 
        String hotelId = entity.getHotelId();
        if (hotelId != null) {
            stmt.bindString(4, hotelId);
        }
 
        String serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindString(5, serviceId);
        }
 
        String educationId = entity.getEducationId();
        if (educationId != null) {
            stmt.bindString(6, educationId);
        }
 
        String restaurantId = entity.getRestaurantId();
        if (restaurantId != null) {
            stmt.bindString(7, restaurantId);
        }
 
        String loisirId = entity.getLoisirId();
        if (loisirId != null) {
            stmt.bindString(8, loisirId);
        }
 
        String commerceId = entity.getCommerceId();
        if (commerceId != null) {
            stmt.bindString(9, commerceId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor; with offset 3, the id is
        // read from column 3 and lat from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CalrarioLocation readEntity(Cursor cursor, int offset) {
        // Builds a new object for each row, turning NULL columns into null fields.
        CalrarioLocation entity = new CalrarioLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lat
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hotelId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // educationId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // restaurantId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // loisirId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // commerceId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CalrarioLocation entity, int offset) {
        // Overwrites every field of an existing object, the id included, using the same column
        // layout.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLat(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHotelId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServiceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEducationId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRestaurantId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLoisirId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommerceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CalrarioLocation entity, long rowId) {
        // The key is the text id the entity already holds, so the SQLite row id is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CalrarioLocation entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "locations" to-many relationship of Hotel. */
    public List<CalrarioLocation> _queryHotel_Locations(String hotelId) {
        // Only the lazy build is locked, so two threads calling at once still build the query a
        // single time.
        synchronized (this) {
            if (hotel_LocationsQuery == null) {
                QueryBuilder<CalrarioLocation> queryBuilder = queryBuilder();
                // The null here is a placeholder for parameter 0, which setParameter replaces
                // below; calling with hotelId h1 lists the rows whose HOTEL_ID equals h1.
                queryBuilder.where(Properties.HotelId.eq(null));
                hotel_LocationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not change a query another thread is running.
        Query<CalrarioLocation> query = hotel_LocationsQuery.forCurrentThread();
        query.setParameter(0, hotelId);
        return query.list();
    }

    /** Internal query to resolve the "locations" to-many relationship of Servie. */
    public List<CalrarioLocation> _queryServie_Locations(String serviceId) {
        // Same lazy build and per-thread parameter as the hotel query, matched on SERVICE_ID.
        synchronized (this) {
            if (servie_LocationsQuery == null) {
                QueryBuilder<CalrarioLocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ServiceId.eq(null));
                servie_LocationsQuery = queryBuilder.build();
            }
        }
        Query<CalrarioLocation> query = servie_LocationsQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

    /** Internal query to resolve the "locations" to-many relationship of Education. */
    public List<CalrarioLocation> _queryEducation_Locations(String educationId) {
        // Same pattern, matched on EDUCATION_ID.
        synchronized (this) {
            if (education_LocationsQuery == null) {
                QueryBuilder<CalrarioLocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.EducationId.eq(null));
                education_LocationsQuery = queryBuilder.build();
            }
        }
        Query<CalrarioLocation> query = education_LocationsQuery.forCurrentThread();
        query.setParameter(0, educationId);
        return query.list();
    }

    /** Internal query to resolve the "locations" to-many relationship of Restaurant. */
    public List<CalrarioLocation> _queryRestaurant_Locations(String restaurantId) {
        // Same pattern, matched on RESTAURANT_ID.
        synchronized (this) {
            if (restaurant_LocationsQuery == null) {
                QueryBuilder<CalrarioLocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RestaurantId.eq(null));
                restaurant_LocationsQuery = queryBuilder.build();
            }
        }
        Query<CalrarioLocation> query = restaurant_LocationsQuery.forCurrentThread();
        query.setParameter(0, restaurantId);
        return query.list();
    }

    /** Internal query to resolve the "locations" to-many relationship of Loisir. */
    public List<CalrarioLocation> _queryLoisir_Locations(String loisirId) {
        // Same pattern, matched on LOISIR_ID.
        synchronized (this) {
            if (loisir_LocationsQuery == null) {
                QueryBuilder<CalrarioLocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LoisirId.eq(null));
                loisir_LocationsQuery = queryBuilder.build();
            }
        }
        Query<CalrarioLocation> query = loisir_LocationsQuery.forCurrentThread();
        query.setParameter(0, loisirId);
        return query.list();
    }

    /** Internal query to resolve the "locations" to-many relationship of Commerce. */
    public List<CalrarioLocation> _queryCommerce_Locations(String commerceId) {
        // Same pattern, matched on COMMERCE_ID, returning every matching row as a list.
        synchronized (this) {
            if (commerce_LocationsQuery == null) {
                QueryBuilder<CalrarioLocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommerceId.eq(null));
                commerce_LocationsQuery = queryBuilder.build();
            }
        }
        Query<CalrarioLocation> query = commerce_LocationsQuery.forCurrentThread();
        query.setParameter(0, commerceId);
        return query.list();
    }

}
