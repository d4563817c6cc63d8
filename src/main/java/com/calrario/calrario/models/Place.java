package com.calrario.calrario.models;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * A place of one section (hotel, service, ...), stored by its section's PlaceDao.
 * Gson fills it from the server's JSON, whose keys are the field names.
 * Its images and locations point to it by the section's id column, which each subclass queries.
 */
public abstract class Place {

    private String id;
    private String nom;
    private String adresse;
    private String description;
    private String proximite;
    private String prix;
    private String url_web;
    private String mail;
    private String semaine;
    private String midi;
    private String soir;
    private String telephone;
    private Integer nb_like;

    /** Set by the DAO when the entity is attached; transient, so Gson skips it. */
    private transient DaoSession daoSession;

    /** Filled by Gson from the JSON, else loaded from the database on first access. */
    private List<Image> images;
    private List<CalrarioLocation> locations;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProximite() {
        return proximite;
    }

    public void setProximite(String proximite) {
        this.proximite = proximite;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getUrl_web() {
        return url_web;
    }

    public void setUrl_web(String url_web) {
        this.url_web = url_web;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSemaine() {
        return semaine;
    }

    public void setSemaine(String semaine) {
        this.semaine = semaine;
    }

    public String getMidi() {
        return midi;
    }

    public void setMidi(String midi) {
        this.midi = midi;
    }

    public String getSoir() {
        return soir;
    }

    public void setSoir(String soir) {
        this.soir = soir;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public Integer getNb_like() {
        return nb_like;
    }

    public void setNb_like(Integer nb_like) {
        this.nb_like = nb_like;
    }

    /** The stored images of this place, by the section's id column. */
    protected abstract List<Image> queryImages(DaoSession session);

    /** The stored locations of this place, by the section's id column. */
    protected abstract List<CalrarioLocation> queryLocations(DaoSession session);

    /** To-many relationship, resolved on first access if Gson did not fill it. */
    public List<Image> getImages() {
        if (images == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Image> imagesNew = queryImages(daoSession);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** To-many relationship, resolved on first access if Gson did not fill it. */
    public List<CalrarioLocation> getLocations() {
        if (locations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<CalrarioLocation> locationsNew = queryLocations(daoSession);
            synchronized (this) {
                if (locations == null) {
                    locations = locationsNew;
                }
            }
        }
        return locations;
    }

}
