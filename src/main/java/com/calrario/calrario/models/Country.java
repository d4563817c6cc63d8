package com.calrario.calrario.models;

import com.vallevik.PickableModel;

/**
 * A country, mapped to table "COUNTRY" by CountryDao, read by Gson from the server's "Pays" list
 * and kept in SelectedCountryModel. The picker shows its name.
 */
public final class Country implements PickableModel {

    private String id;
    private String nom;

    public Country() {
    }

    public Country(String id, String nom) {
        this.id = id;
        this.nom = nom;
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

    @Override
    public String getValue() {
        return nom;
    }
}
