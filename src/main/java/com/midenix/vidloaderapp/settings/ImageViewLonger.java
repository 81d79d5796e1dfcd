/*
 * An ImageView subclass with no added behavior; its two constructors let it be created in code or
 * inflated from layout XML.
 */
package com.midenix.vidloaderapp.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The row's thumbnail view.
 */
public class ImageViewLonger extends ImageView {
    public ImageViewLonger(Context context) {
        super(context);
    }

    public ImageViewLonger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
