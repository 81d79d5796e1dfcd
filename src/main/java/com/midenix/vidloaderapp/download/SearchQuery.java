package com.midenix.vidloaderapp.download;

/**
 * The last search text; the video callbacks reset it.
 */
public class SearchQuery {
    public static String text;
}
