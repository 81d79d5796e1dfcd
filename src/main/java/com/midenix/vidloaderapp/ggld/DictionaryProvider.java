/*
 * Keeps the toolbar search's recent queries as suggestions, stored under a fixed authority in
 * query-only mode.
 */
package com.midenix.vidloaderapp.ggld;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent search suggestions for the toolbar's search view.
 */
public class DictionaryProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.midenix.vidloaderapp.ggld.DictionaryProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public DictionaryProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
