package com.calrario.calrario.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOISIR". Attaching an entity gives it the session that resolves its images and
 * locations.
 */
public class LoisirDao extends AbstractDao<Loisir, String> {

    public static final String TABLENAME = "LOISIR";

    /** Ordinals match the column order in createTable and the offsets in readEntity. */
    public static class Properties {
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
        public final static Property Nb_like = new Property(12, Integer.class, "nb_like", false, "NB_LIKE");
    }

    private DaoSession daoSession;

    public LoisirDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LOISIR' (" + //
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

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOISIR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Loisir entity) {
        // Bind indexes are the property ordinals plus one; a null field stays bound to NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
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
            stmt.bindLong(13, nb_like);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Loisir readEntity(Cursor cursor, int offset) {
        Loisir entity = new Loisir( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nom
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adresse
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // proximite
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // prix
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url_web
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // semaine
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // midi
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // soir
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // telephone
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // nb_like
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Loisir entity, int offset) {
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
        entity.setNb_like(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected void attachEntity(Loisir entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected String updateKeyAfterInsert(Loisir entity, long rowId) {
        // The key is the text id, so the SQLite row id is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(Loisir entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
