/*
 * Holds an image url and the ids of the place the image belongs to. The same class is registered
 * with ImageDao in DaoSession for storage. ViewPagerActivity also builds it from JSON through
 * AbstractBaseModel and hands the result to a PhotoAdapter.
 */
package com.calrario.calrario.models;

import com.lorvotor.framework.data.AbstractBaseModel;

public final class Image extends AbstractBaseModel {

    private String url;
    /**
     * Owner ids follow the same scheme as CalrarioLocation; each links the image to one kind of place
     * and may be null.
     */
    private String hotelId;
    private String serviceId;
    private String educationId;
    private String restaurantId;
    private String loisirId;
    private String commerceId;

    public Image() {
    }

    /**
     * Leaves every owner id null, so the image is linked to no place.
     */
    public Image(String url) {
        this.url = url;
    }

    /**
     * Argument order is url, then the owner ids in the same order as CalrarioLocation's.
     */
    public Image(String url, String hotelId, String serviceId, String educationId, String restaurantId, String loisirId, String commerceId) {
        this.url = url;
        this.hotelId = hotelId;
        this.serviceId = serviceId;
        this.educationId = educationId;
        this.restaurantId = restaurantId;
        this.loisirId = loisirId;
        this.commerceId = commerceId;
    }

    /**
     * The getters and setters only read and write fields, with no checks, and any field may be
     * null.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
