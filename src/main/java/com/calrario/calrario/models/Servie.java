package com.calrario.calrario.models;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * A service, stored in table "SERVIE" by ServieDao.
 * Gson fills it from the server's JSON, whose keys are the field names.
 * Its images and locations point to it by their serviceId.
 */
public final class Servie {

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

    public Servie() {
    }

    public Servie(String id, String nom, String adresse, String description, String proximite, String prix, String url_web, String mail, String semaine, String midi, String soir, String telephone, Integer nb_like) {
        this.id = id;
        this.nom = nom;
        this.adresse = adresse;
        this.description = description;
        this.proximite = proximite;
        this.prix = prix;
        this.url_web = url_web;
        this.mail = mail;
        this.semaine = semaine;
        this.midi = midi;
        this.soir = soir;
        this.telephone = telephone;
        this.nb_like = nb_like;
    }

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

    /** To-many relationship, resolved on first access if Gson did not fill it. */
    public List<Image> getImages() {
        if (images == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageDao targetDao = daoSession.getImageDao();
            List<Image> imagesNew = targetDao._queryServie_Images(id);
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
            CalrarioLocationDao targetDao = daoSession.getCalrarioLocationDao();
            List<CalrarioLocation> locationsNew = targetDao._queryServie_Locations(id);
            synchronized (this) {
                if (locations == null) {
                    locations = locationsNew;
                }
            }
        }
        return locations;
    }

}
