/*
 * Holds the SQL and the field mapping that the place DAOs share, each subclass giving only a table
 * name, a factory and its Properties. Writes go through bindValues, reads go through readEntity,
 * which asks the subclass for an empty entity and fills it, and attachEntity then hands the entity
 * this session so Place can load its images and locations lazily. The column order in createTable,
 * the bind indexes and the cursor offsets must all stay in step with the Properties ordinals.
 */
package com.calrario.calrario.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The columns and mapping shared by the DAOs of the six place tables. Attaching an entity gives
 * it the session that resolves its images and locations. Each subclass declares its own
 * Properties (greenDAO reads them from the concrete DAO class) in the column order used here.
 */
public abstract class PlaceDao<T extends Place> extends AbstractDao<T, String> {

    /**
     * Kept with its concrete DaoSession type so attachEntity can pass it to Place.__setDaoSession.
     */
    private final DaoSession daoSession;

    protected PlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** A new empty entity, filled by readEntity. */
    protected abstract T newEntity();

    /** Creates the place table of the given name. */
    protected static void createTable(SQLiteDatabase db, boolean ifNotExists, String tablename) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table name is concatenated into the SQL as given; it comes from the subclasses'
        // TABLENAME constants. Column position ties to everything else, for example PRIX is column
        // 5, bound at index 6 and read at offset + 5.
        db.execSQL("CREATE TABLE " + constraint + "'" + tablename + "' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NOM' TEXT," + // 1: nom
                "'ADRESSE' TEXT," + // 2: adresse
                "'DESCRIPTION' TEXT," + // 3: description
                "'PROXIMITE' TEXT," + // 4: proximite
                "'PRIX' TEXT," + // 5: prix
                "'URL_WEB' TEXT," + // 6: url_web
                "'MAIL' TEXT," + // 7: mail
                "'SEMAINE' TEXT," + // 8: semaine
                "'MIDI' TEXT," + // 9: midi
                "'SOIR' TEXT," + // 10: soir
                "'TELEPHONE' TEXT," + // 11: telephone
                "'NB_LIKE' INTEGER);"); // 12: nb_like
    }

    /** Drops the place table of the given name. */
    protected static void dropTable(SQLiteDatabase db, boolean ifExists, String tablename) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tablename + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Bind indexes are the property ordinals plus one; a null field stays bound to NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // ID is declared NOT NULL, so an entity with a null id leaves this index NULL and the
            // insert fails on that constraint.
            stmt.bindString(1, id);
        }

        String nom = entity.getNom();
        if (nom != null) {
            stmt.bindString(2, nom);
        }

        String adresse = entity.getAdresse();
        if (adresse != null) {
            stmt.bindString(3, adresse);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String proximite = entity.getProximite();
        if (proximite != null) {
            stmt.bindString(5, proximite);
        }

        String prix = entity.getPrix();
        if (prix != null) {
            stmt.bindString(6, prix);
        }

        String url_web = entity.getUrl_web();
        if (url_web != null) {
            stmt.bindString(7, url_web);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(8, mail);
        }

        String semaine = entity.getSemaine();
        if (semaine != null) {
            stmt.bindString(9, semaine);
        }

        String midi = entity.getMidi();
        if (midi != null) {
            stmt.bindString(10, midi);
        }

        String soir = entity.getSoir();
        if (soir != null) {
            stmt.bindString(11, soir);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(12, telephone);
        }

        Integer nb_like = entity.getNb_like();
        if (nb_like != null) {
            // The Integer is unboxed and widened to long; a null nb_like is simply left as NULL.
            stmt.bindLong(13, nb_like);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column, the first column of this entity in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        // The subclass supplies the concrete type, so one read routine serves every place table.
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code reads
        // them wherever they sit.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdresse(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProximite(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrix(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl_web(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSemaine(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMidi(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSoir(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTelephone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The isNull check keeps a NULL count as null; getInt alone would give 0.
        entity.setNb_like(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected void attachEntity(T entity) {
        // The superclass call comes first and puts the entity into the identity scope; setting the
        // session afterwards lets getImages and getLocations query, while an entity never attached
        // keeps a null session and throws DaoException unless Gson already filled the lists.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the text id, so the SQLite row id plays no part.
     */
    @Override
    protected String updateKeyAfterInsert(T entity, long rowId) {
        // The key is the text id, so the SQLite row id is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(T entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets update() rewrite these rows by their id.
        return true;
    }

}
