/*
 * Holds a place name with a latitude and longitude; the name defaults to empty and both
 * coordinates to 0.0. The coordinates are boxed Doubles, so their setters can store null.
 */
package com.dradetro.eononproai.places;

public class PlaceRecord {
    private String name = "";
    // Latitude
    private Double latitude = 0.0;
    // Longitude
    private Double longitude = 0.0;

    public PlaceRecord() {
    }

    public void setCountry(String country) {
    }

    public void setProvince(String province) {
    }

    public void setDistrict(String district) {
    }

    public void setCity(String city) {
    }

    public void setAddress(String street) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
