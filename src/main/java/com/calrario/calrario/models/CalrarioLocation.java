package com.calrario.calrario.models;

/**
 * Entity mapped to table "CALRARIO_LOCATION".
 */
public final class CalrarioLocation {

    /** Not-null value; ensure this value is available before it is saved to the database. */
    private String id;
    /**
     * Coordinates are kept as text, matching the TEXT columns.
     */
    private String lat;
    private String lon;
    /**
     * Each owner id links this location to one place row. The DAO finds locations by these
     * columns, and any of them may be null.
     */
    private String hotelId;
    private String serviceId;
    private String educationId;
    private String restaurantId;
    private String loisirId;
    private String commerceId;

    /**
     * Leaves id null; set it before saving, because the ID column is NOT NULL.
     */
    public CalrarioLocation() {
    }

    public CalrarioLocation(String id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order the DAO reads: id, lat, lon, then the owner ids.
     */
    public CalrarioLocation(String id, String lat, String lon, String hotelId, String serviceId, String educationId, String restaurantId, String loisirId, String commerceId) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.hotelId = hotelId;
        this.serviceId = serviceId;
        this.educationId = educationId;
        this.restaurantId = restaurantId;
        this.loisirId = loisirId;
        this.commerceId = commerceId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public String getId() {
        return id;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setId(String id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getEducationId() {
        return educationId;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getLoisirId() {
        return loisirId;
    }

    public void setLoisirId(String loisirId) {
        this.loisirId = loisirId;
    }

    public String getCommerceId() {
        return commerceId;
    }

    public void setCommerceId(String commerceId) {
        this.commerceId = commerceId;
    }

}
