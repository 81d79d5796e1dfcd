/*
 * Color picker layout that shows a preview swatch above one slider row per channel of the chosen
 * color mode, with optional confirm and cancel buttons. Setup asks the mode's color model for its
 * channels, wraps each in a ChannelView seeded from the starting color, and registers one shared
 * listener on all of them. Whenever any slider moves, the listener collects every channel in its
 * original order, rebuilds the color through the model and repaints the swatch. That rebuilt color
 * is what getCurrentColor and the confirm button report.
 */
package com.melrazo.vintagechroma.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrazo.vintagechroma.IndicatorMode;
import com.midenix.vidloaderapp.R;
import com.melrazo.vintagechroma.colormode.ColorChannel;
import com.melrazo.vintagechroma.colormode.ColorMode;
import com.melrazo.vintagechroma.colorspace.ColorModel;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends RelativeLayout {

    public static final IndicatorMode DEFAULT_INDICATOR_MODE = IndicatorMode.DECIMAL;
    public static final ColorMode DEFAULT_COLOR_MODE = ColorMode.RGB;

    private final ColorMode colorMode;
    private IndicatorMode indicatorMode;
    /**
     * Holds the starting color until a slider moves, then the latest color rebuilt from all
     * channels.
     */
    private int currentColor;

    /**
     * Receives callbacks only after setListener has been given a non-null instance.
     */
    public interface Listener {
        void onConfirm(int color);
        void onCancel();
    }

    public ColorPickerView(int color, ColorMode colorMode, IndicatorMode indicatorMode, Context context) {
        super(context);
        this.indicatorMode = indicatorMode;
        this.colorMode = colorMode;
        this.currentColor = color;
        setupViews();
    }

    private void setupViews() {
        inflate(getContext(), R.layout.chroma_view, this);
        setClipToPadding(false);

        final View colorView = findViewById(R.id.color_view);
        colorView.setBackgroundColor(currentColor);

        ColorModel colorModel = colorMode.getColorModel();
        List<ColorChannel> channels = colorModel.createChannels();

        // Kept final so the listener below reads this same list, in the order the model created
        // the channels, which toColor depends on.
        final List<ChannelView> channelViews = new ArrayList<>();
        for (ColorChannel channel : channels) {
            ChannelView channelView = new ChannelView(channel, currentColor, indicatorMode, getContext());
            channelViews.add(channelView);
        }

        // Rebuilds the color from all channels whenever one of them changes
        final ChannelView.ChannelListener listener = new ChannelView.ChannelListener() {
            @Override
            public void onProgressChanged() {
                List<ColorChannel> channels = new ArrayList<>();
                for (ChannelView channelView : channelViews) {
                    channels.add(channelView.getChannel());
                }

                ColorModel colorModel = colorMode.getColorModel();
                currentColor = colorModel.toColor(channels);
                colorView.setBackgroundColor(currentColor);
            }
        };

        ViewGroup channelContainer = findViewById(R.id.channel_container);
        for (ChannelView channelView : channelViews) {
            channelContainer.addView(channelView);
            // Layout params are read only after addView, which gives a child with no params the
            // container's defaults; the cast expects them to be LinearLayout params.
            LinearLayout.LayoutParams channelLayoutParams = (LinearLayout.LayoutParams) channelView.getLayoutParams();
            channelLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.channel_view_margin_top);
            channelLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.channel_view_margin_bottom);
            channelView.registerListener(listener);
        }
    }

    /**
     * A non-null listener shows the button bar and wires both buttons, while null hides the bar
     * and removes the click handlers. Confirm passes the color that is current at the moment of
     * the click.
     */
    public void setListener(final Listener listener) {
        LinearLayout buttonBar = findViewById(R.id.button_bar);
        Button positiveButton = buttonBar.findViewById(R.id.positive_button);
        Button negativeButton = buttonBar.findViewById(R.id.negative_button);

        if (listener != null) {
            buttonBar.setVisibility(VISIBLE);

            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(currentColor);
                }
            });

            negativeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        } else {
            buttonBar.setVisibility(GONE);

            positiveButton.setOnClickListener(null);
            negativeButton.setOnClickListener(null);
        }
    }

    public ColorMode getColorMode() {
        return colorMode;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public IndicatorMode getIndicatorMode() {
        return indicatorMode;
    }
}
