/*
 * Builds the three 0..255 channels of an RGB picker, each reading its value out of a packed color
 * int, and packs the channels' current values back into an opaque color. toColor depends on the
 * list having come from createChannels, so index 0 is red, 1 green and 2 blue.
 */
package com.melrazo.vintagechroma.colorspace;

import android.graphics.Color;

import com.midenix.vidloaderapp.R;
import com.melrazo.vintagechroma.colormode.ColorChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Red, green and blue channels, each 0..255.
 */
public class RgbModel implements ColorModel {

    @Override
    public int toColor(List<ColorChannel> channelList) {
        // Same order as createChannels: red, green, blue.
        return Color.rgb(
                channelList.get(0).getProgress(),
                channelList.get(1).getProgress(),
                channelList.get(2).getProgress());
    }

    @Override
    public List<ColorChannel> createChannels() {
        // Each call makes a new list of new channel objects, so two callers never share progress
        // values.
        List<ColorChannel> list = new ArrayList<>();
        list.add(new ColorChannel(R.string.channel_red, 0, 255, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                return Color.red(color);
            }
        }));
        list.add(new ColorChannel(R.string.channel_green, 0, 255, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                return Color.green(color);
            }
        }));
        list.add(new ColorChannel(R.string.channel_blue, 0, 255, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                return Color.blue(color);
            }
        }));
        return list;
    }
}
