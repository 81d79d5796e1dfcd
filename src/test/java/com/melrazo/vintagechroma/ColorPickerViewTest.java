/*
 * Robolectric tests that build a ColorPickerView at a fixed colour and drive its channel SeekBars
 * with key events. They check bar positions, indicator text, the preview colour and what reaches
 * the listener. A last test runs the HSL colour model directly, with no view. Helpers find each
 * channel row by its index in the channel container and read its bar, its value text and the
 * preview background.
 */
package com.melrazo.vintagechroma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrazo.vintagechroma.colormode.ColorChannel;
import com.melrazo.vintagechroma.colormode.ColorMode;
import com.melrazo.vintagechroma.colorspace.ColorModel;
import com.melrazo.vintagechroma.view.ColorPickerView;
import com.midenix.vidloaderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    /**
     * Red 0x33 = 51, green 0x66 = 102, blue 0xCC = 204; its HSV and HSL values come out as whole
     * numbers, as traced below.
     */
    private static final int COLOR = 0xFF3366CC;

    private static ColorPickerView open(int color, ColorMode mode, IndicatorMode indicator) {
        return new ColorPickerView(color, mode, indicator, RuntimeEnvironment.getApplication());
    }

    /**
     * Row i is the i-th child of the channel container, in the model's channel order.
     */
    private static View row(ColorPickerView picker, int i) {
        return ((ViewGroup) picker.findViewById(R.id.channel_container)).getChildAt(i);
    }

    private static SeekBar bar(ColorPickerView picker, int i) {
        return (SeekBar) row(picker, i).findViewById(R.id.channel_seekbar);
    }

    private static String text(ColorPickerView picker, int i) {
        return ((TextView) row(picker, i).findViewById(R.id.channel_progress)).getText().toString();
    }

    /**
     * The preview colour is read from the background ColorDrawable of color_view.
     */
    private static int preview(ColorPickerView picker) {
        return ((ColorDrawable) picker.findViewById(R.id.color_view).getBackground()).getColor();
    }

    /** What a user does with the keyboard or D-pad on a focused SeekBar. */
    private static void press(SeekBar bar, int keyCode) {
        // Only a key-down is sent; the SeekBar moves by its key increment, as a focused bar does
        // for an arrow key.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Checks the row count as well as each bar's progress, in order.
     */
    private static void assertBars(ColorPickerView picker, int... values) {
        ViewGroup container = (ViewGroup) picker.findViewById(R.id.channel_container);
        assertEquals(values.length, container.getChildCount());
        for (int i = 0; i < values.length; i++) {
            assertEquals("channel " + i, values[i], bar(picker, i).getProgress());
        }
    }

    @Test
    public void opensWithOneRowPerChannelAtTheStartingColor() {
        ColorPickerView rgb = open(COLOR, ColorMode.RGB, IndicatorMode.DECIMAL);
        // RGB bars take the raw channel bytes.
        assertBars(rgb, 0x33, 0x66, 0xCC);
        assertEquals(COLOR, preview(rgb));
        assertEquals("Red", ((TextView) row(rgb, 0).findViewById(R.id.channel_label)).getText().toString());
        // HSV: max 204, min 51, delta 153; hue = 60 x ((51 - 102)/153 + 4) = 220, saturation
        // 153/204 = 75, value 204/255 = 80.
        assertBars(open(COLOR, ColorMode.HSV, IndicatorMode.DECIMAL), 220, 75, 80);
        // HSL: lightness (204 + 51)/2/255 = 50; saturation delta/(1 - |2L - 1|) = 153/255 = 60;
        // hue is 220 as in HSV.
        assertBars(open(COLOR, ColorMode.HSL, IndicatorMode.DECIMAL), 220, 60, 50);
    }

    @Test
    public void userMoveRebuildsColorThroughTheModel() {
        ColorPickerView picker = open(COLOR, ColorMode.HSV, IndicatorMode.DECIMAL);
        press(bar(picker, 0), KeyEvent.KEYCODE_DPAD_RIGHT);
        int hue = bar(picker, 0).getProgress();
        // One right press raises hue while saturation and value stay at 0.75 and 0.8, so the
        // expected colour is rebuilt from those.
        assertTrue(hue > 220);
        int expected = Color.HSVToColor(new float[] {hue, 0.75f, 0.8f});
        assertEquals(expected, picker.getCurrentColor());
        assertEquals(expected, preview(picker));
        // Decimal mode shows the progress as plain digits.
        assertEquals(String.valueOf(hue), text(picker, 0));
    }

    @Test
    public void buttonsReportToListenerAndNullListenerHidesThem() {
        ColorPickerView picker = open(COLOR, ColorMode.RGB, IndicatorMode.DECIMAL);
        // got[0] holds the confirmed colour and got[1] counts cancels.
        final int[] got = {0, 0};
        picker.setListener(new ColorPickerView.Listener() {
            @Override
            public void onConfirm(int color) {
                got[0] = color;
            }

            @Override
            public void onCancel() {
                got[1]++;
            }
        });
        // A left press lowers red, so the confirmed colour must carry the new red with green and
        // blue unchanged.
        press(bar(picker, 0), KeyEvent.KEYCODE_DPAD_LEFT);
        picker.findViewById(R.id.positive_button).performClick();
        assertEquals(Color.rgb(bar(picker, 0).getProgress(), 0x66, 0xCC), got[0]);
        picker.findViewById(R.id.negative_button).performClick();
        assertEquals(1, got[1]);

        // A null listener hides the whole button bar.
        picker.setListener(null);
        assertEquals(View.GONE, picker.findViewById(R.id.button_bar).getVisibility());
    }

    @Test
    public void indicatorModeChoosesHexOrDecimal() {
        // Blue 204 shows as CC in hex mode and as 204 in decimal mode.
        assertEquals("CC", text(open(COLOR, ColorMode.RGB, IndicatorMode.HEX), 2));
        assertEquals("204", text(open(COLOR, ColorMode.RGB, IndicatorMode.DECIMAL), 2));
    }

    @Test
    public void hueAtTheEndOfTheBarIsRedAgain() {
        ColorPickerView picker = open(Color.RED, ColorMode.HSV, IndicatorMode.DECIMAL);
        assertEquals(0, bar(picker, 0).getProgress());
        // The presses carry the hue bar to its maximum of 360, which it cannot pass; hue 360 gives
        // the same red as hue 0.
        for (int i = 0; i < 25; i++) {
            press(bar(picker, 0), KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(360, bar(picker, 0).getProgress());
        assertEquals(Color.RED, picker.getCurrentColor());
    }

    @Test
    public void hslRoundTripKeepsTheColor() {
        // dark, light, saturated, grey, black and white: each branch of the HSL <-> HSV conversions
        int[] colors = {COLOR, 0xFF401020, 0xFFF0C8D0, Color.RED, 0xFF808080, Color.BLACK, Color.WHITE};
        // Each channel takes the value extracted from the colour, then toColor rebuilds an RGB
        // colour from the channels.
        ColorModel model = ColorMode.HSL.getColorModel();
        for (int color : colors) {
            List<ColorChannel> channels = model.createChannels();
            for (ColorChannel channel : channels) {
                channel.setProgress(channel.getExtractor().extractValue(color));
            }
            int back = model.toColor(channels);
            String at = Integer.toHexString(color) + " -> " + Integer.toHexString(back);
            // Each RGB channel may differ by up to 4, allowing for rounding through whole-number
            // channel values.
            assertEquals(at, Color.red(color), Color.red(back), 4);
            assertEquals(at, Color.green(color), Color.green(back), 4);
            assertEquals(at, Color.blue(color), Color.blue(back), 4);
        }
    }
}
