/*
 * Holds one weather_cache row: the city name, the fetched JSON text and its timestamp, all
 * nullable.
 */
package com.soldevex.search.db.green;

/**
 * Cached weather JSON of one city, with the time it was fetched.
 */
public class WeatherCache {

    /**
     * Null until the row is inserted, when the DAO copies the new rowId into it.
     */
    private Long id;

    private String city;

    private String json;

    /**
     * A boxed Long, so an unset time stays null and is stored as NULL rather than 0.
     */
    private Long lastUpdated;

    public WeatherCache(Long id, String city, String json, Long lastUpdated) {
        this.id = id;
        this.city = city;
        this.json = json;
        this.lastUpdated = lastUpdated;
    }

    public WeatherCache() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Long getLastUpdated() {
        return this.lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
