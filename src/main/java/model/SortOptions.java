package model;

/**
 * Preference key under which the chosen sort order is saved.
 */
public class SortOptions {
    public static final String KEYS = "SORT_ORDER";
}
