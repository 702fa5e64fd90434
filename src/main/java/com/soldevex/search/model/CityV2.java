/*
 * Read-only holder for a city id; the class has no setter or constructor that takes it.
 */
package com.soldevex.search.model;

/**
 * One city of the city lookup reply; the id looks like "CN101010100".
 */
public class CityV2 {
    private String id;

    public String getId() {
        return id;
    }
}
