package com.melrazo.vintagechroma.colorspace;

import com.melrazo.vintagechroma.colormode.ColorChannel;

import java.util.List;

/**
 * A color space: the channels it is made of, and the color a set of channel values gives.
 */
public interface ColorModel {

    int toColor(List<ColorChannel> channelList);

    List<ColorChannel> createChannels();
}
