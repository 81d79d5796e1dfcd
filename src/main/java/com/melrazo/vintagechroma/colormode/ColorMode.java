package com.melrazo.vintagechroma.colormode;

import com.melrazo.vintagechroma.colorspace.ColorModel;
import com.melrazo.vintagechroma.colorspace.HslModel;
import com.melrazo.vintagechroma.colorspace.HsvModel;
import com.melrazo.vintagechroma.colorspace.RgbModel;

/**
 * The color spaces the picker offers, each with the model that makes its channels.
 */
public enum ColorMode {
    RGB(new RgbModel()),
    HSV(new HsvModel()),
    HSL(new HslModel());

    private final ColorModel colorModel;

    ColorMode(ColorModel colorModel) {
        this.colorModel = colorModel;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }
}
