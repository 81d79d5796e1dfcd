/*
 * Maps a packed Android color to three HSV slider channels and back, directly through
 * Color.colorToHSV and Color.HSVToColor. Hue stays in degrees 0..360, while saturation and value
 * are shown as whole percentages.
 */
package com.melrazo.vintagechroma.colorspace;

import android.graphics.Color;

import com.midenix.vidloaderapp.R;
import com.melrazo.vintagechroma.colormode.ColorChannel;

import java.util.ArrayList;
import java.util.List;

public class HsvModel implements ColorModel {

    private float[] colorToHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    /**
     * Channel order must match createChannels: hue first, then saturation and value, whose 0..100
     * progress is divided by 100 to fit the platform's 0..1 range.
     */
    @Override
    public int toColor(List<ColorChannel> channelList) {
        float[] hsv = {
                channelList.get(0).getProgress(),
                channelList.get(1).getProgress() / 100f,
                channelList.get(2).getProgress() / 100f
        };
        return Color.HSVToColor(hsv);
    }

    @Override
    public List<ColorChannel> createChannels() {
        List<ColorChannel> list = new ArrayList<>();
        list.add(new ColorChannel(R.string.channel_hue, 0, 360, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                float[] hsv = colorToHsv(color);
                return (int) hsv[0];
            }
        }));
        list.add(new ColorChannel(R.string.channel_saturation, 0, 100, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                float[] hsv = colorToHsv(color);
                // The int cast truncates rather than rounds, so a saturation of 0.999 shows as 99.
                return (int) (hsv[1] * 100);
            }
        }));
        list.add(new ColorChannel(R.string.channel_value, 0, 100, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                float[] hsv = colorToHsv(color);
                return (int) (hsv[2] * 100);
            }
        }));
        return list;
    }
}
