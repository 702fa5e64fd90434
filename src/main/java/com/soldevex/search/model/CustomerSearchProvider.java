/*
 * Read-only holder for one server-listed provider: the fields have no setters and are filled only
 * from the JSON reply.
 */
package com.soldevex.search.model;

/**
 * A known search provider offered by the provider-list server (search_provider_list.php), read
 * by Gson from a JSON array of {"name", "url", "safe"}.
 */
public class CustomerSearchProvider {

    private String name;
    private String url;
    /**
     * A primitive boolean, so a reply entry without "safe" reads as false and shows the warning.
     */
    private boolean safe;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * False marks a provider the server has not vouched for; the list shows a warning icon.
     */
    public boolean isSafe() {
        return safe;
    }

    /**
     * The drop-down of the name field puts this text into the field when a row is picked.
     */
    @Override
    public String toString() {
        return name;
    }
}
