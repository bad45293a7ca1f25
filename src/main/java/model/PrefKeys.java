package model;

/**
 * Keys of the values the app keeps in its preferences.
 */
public class PrefKeys {
    public static final String COLOR_INDEX = "COLOR_INDEX";
}
