/*
 * Maps Restaurant entities to the "RESTAURANT" table by giving PlaceDao its table name and a
 * Restaurant factory; all SQL, binding and cursor reading stay in PlaceDao. DaoMaster creates and
 * drops the table through the static methods and registers this class, so every session can build
 * it from the registered DaoConfig.
 */
package com.calrario.calrario.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RESTAURANT"; the columns and mapping are PlaceDao's.
 */
public class RestaurantDao extends PlaceDao<Restaurant> {

    /**
     * Used in the CREATE and DROP SQL; changing it targets another table, which OpenHelper creates
     * only for a new database file.
     */
    public static final String TABLENAME = "RESTAURANT";

    /** Ordinals match the column order in PlaceDao; greenDAO reads them from this class. */
    public static class Properties {
        /**
         * The single primary-key property, String to match PlaceDao's key type.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Nom = new Property(1, String.class, "nom", false, "NOM");
        public final static Property Adresse = new Property(2, String.class, "adresse", false, "ADRESSE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Proximite = new Property(4, String.class, "proximite", false, "PROXIMITE");
        public final static Property Prix = new Property(5, String.class, "prix", false, "PRIX");
        public final static Property Url_web = new Property(6, String.class, "url_web", false, "URL_WEB");
        public final static Property Mail = new Property(7, String.class, "mail", false, "MAIL");
        public final static Property Semaine = new Property(8, String.class, "semaine", false, "SEMAINE");
        public final static Property Midi = new Property(9, String.class, "midi", false, "MIDI");
        public final static Property Soir = new Property(10, String.class, "soir", false, "SOIR");
        public final static Property Telephone = new Property(11, String.class, "telephone", false, "TELEPHONE");
        /**
         * The single Integer property; it matches the INTEGER column, and a NULL there reads back
         * as null.
         */
        public final static Property Nb_like = new Property(12, Integer.class, "nb_like", false, "NB_LIKE");
    }

    /**
     * The session goes to PlaceDao, which gives it to each attached Restaurant so its images and
     * locations can be loaded.
     */
    public RestaurantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Uses PlaceDao's column list with this name, giving RESTAURANT the same thirteen columns
        // as the other place tables.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /**
     * PlaceDao.readEntity starts each row from this empty Restaurant, whose type makes image and
     * location queries use the restaurant id column.
     */
    @Override
    protected Restaurant newEntity() {
        return new Restaurant();
    }

}
