/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldevex.search.model;

public class EasterEggs {
}
