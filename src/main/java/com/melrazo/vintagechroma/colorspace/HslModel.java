/*
 * Converts between packed Android colors and three HSL slider channels, using the platform's HSV
 * conversion as the pivot in both directions. Reading a channel turns the color into HSV with
 * Color.colorToHSV and then into HSL. Building a color goes from the channel values to HSL, then
 * HSV, then Color.HSVToColor. Hue passes through unchanged in degrees, while saturation and
 * lightness run 0 to 1 internally and 0 to 100 on the channels.
 */
package com.melrazo.vintagechroma.colorspace;

import android.graphics.Color;

import com.midenix.vidloaderapp.R;
import com.melrazo.vintagechroma.colormode.ColorChannel;

import java.util.ArrayList;
import java.util.List;

public class HslModel implements ColorModel {

    private float[] colorToHsl(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsvToHsl(hsv);
    }

    /**
     * Lightness is d/2 with d = v*(2-s), and HSL saturation divides s*v by the smaller of d and
     * 2-d. For pure red, hsv (0, 1, 1) gives d = 1, so saturation is 1/1 = 1 and lightness is 0.5.
     */
    private float[] hsvToHsl(float[] hsv) {
        float hue = hsv[0];
        float saturation = hsv[1];
        float value = hsv[2];

        float[] hsl = new float[3];
        hsl[0] = hue;

        float d = value * (2 - saturation);
        hsl[1] = (saturation * value) / ((d < 1) ? d : 2 - d);
        hsl[2] = d / 2;

        return hsl;
    }

    /**
     * Reverses hsvToHsl: c is s times the distance from l to the nearer of 0 or 1, then value is l
     * + c and HSV saturation is 2c/(l + c). For example, hsl (0, 1, 0.5) gives c = 0.5, so value
     * is 1 and saturation is 1.
     */
    private float[] hslToHsv(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];

        float c = (l < 0.5) ? l : (1 - l);
        c = c * s;

        // avoids a zero saturation result for grey tones
        if (c == 0)
            c = 0.001f;

        float[] hsv = new float[3];
        hsv[0] = h;
        hsv[1] = 2 * c / (l + c);
        hsv[2] = l + c;

        return hsv;
    }

    /**
     * Relies on the channel order from createChannels: hue in degrees first, then saturation and
     * lightness as percentages scaled down to 0..1.
     */
    @Override
    public int toColor(List<ColorChannel> channelList) {
        float[] hsl = {
                channelList.get(0).getProgress(),
                channelList.get(1).getProgress() / 100f,
                channelList.get(2).getProgress() / 100f
        };
        return Color.HSVToColor(hslToHsv(hsl));
    }

    @Override
    public List<ColorChannel> createChannels() {
        List<ColorChannel> list = new ArrayList<>();
        list.add(new ColorChannel(R.string.channel_hue, 0, 360, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                // Each channel converts the whole color again and keeps only its own component,
                // truncated by the int cast, so a lightness of 0.456 reads as 45.
                float[] hsl = colorToHsl(color);
                return (int) hsl[0];
            }
        }));
        list.add(new ColorChannel(R.string.channel_saturation, 0, 100, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                float[] hsl = colorToHsl(color);
                return (int) (hsl[1] * 100);
            }
        }));
        list.add(new ColorChannel(R.string.channel_lightness, 0, 100, new ColorChannel.ChannelValueFunction() {
            @Override
            public int extractValue(int color) {
                float[] hsl = colorToHsl(color);
                return (int) (hsl[2] * 100);
            }
        }));
        return list;
    }
}
