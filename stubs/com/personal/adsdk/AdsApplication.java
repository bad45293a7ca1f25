package com.personal.adsdk;

import android.app.Application;

/**
 * Stand-in for the maker's ad SDK (not served): the Application base class; it adds nothing.
 */
public class AdsApplication extends Application {
}
