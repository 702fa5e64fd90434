package com.soldevex.search.model;

/**
 * Weather payload slot of a suggestion; nothing fills it.
 */
public class Forecast {
}
