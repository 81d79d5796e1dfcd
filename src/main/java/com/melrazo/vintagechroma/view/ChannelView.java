/*
 * Builds one picker row from a ColorChannel and keeps the SeekBar, the value text and the
 * channel's stored progress in step. The channel's progress is seeded from the starting color.
 * Each move of the bar writes the new value into the shared ColorChannel before any listener runs,
 * so a listener that reads the channels, for example through ColorModel.toColor, sees the new
 * value.
 */
package com.melrazo.vintagechroma.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrazo.vintagechroma.IndicatorMode;
import com.midenix.vidloaderapp.R;
import com.melrazo.vintagechroma.colormode.ColorChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the picker: the channel's name, a SeekBar over the channel's range and the value as
 * text. Moving the SeekBar stores the value in the channel and tells the listeners.
 */
public class ChannelView extends RelativeLayout {

    private final ColorChannel channel;
    private final IndicatorMode indicatorMode;
    private final List<ChannelListener> listeners = new ArrayList<>();

    public interface ChannelListener {
        void onProgressChanged();
    }

    public ChannelView(ColorChannel channel, int color, IndicatorMode indicatorMode, Context context) {
        super(context);
        this.channel = channel;
        this.indicatorMode = indicatorMode;
        // Set first, because both the bar position and the first text are derived from the stored
        // progress.
        channel.setProgress(channel.getExtractor().extractValue(color));

        inflate(getContext(), R.layout.chroma_channel, this);

        TextView label = findViewById(R.id.channel_label);
        label.setText(channel.getNameResourceId());

        final TextView progressView = findViewById(R.id.channel_progress);
        setProgressText(progressView);

        // SeekBar.setMin needs API 26, so the bar runs 0..(max - min) and min is added back.
        SeekBar seekBar = findViewById(R.id.channel_seekbar);
        // With min 0 and max 255 the bar spans 0..255 and the offset is zero; a range of 1..100
        // would give a bar of 0..99, with bar position 0 mapping back to 1.
        seekBar.setMax(channel.getMax() - channel.getMin());
        // This runs before the change listener is attached, so the initial position neither
        // rewrites the channel nor notifies anyone.
        seekBar.setProgress(channel.getProgress() - channel.getMin());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so changes made in code also store the value and notify
                // the listeners.
                ChannelView.this.channel.setProgress(progress + ChannelView.this.channel.getMin());
                setProgressText(progressView);
                for (ChannelListener listener : listeners) {
                    listener.onProgressChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setProgressText(TextView progressView) {
        int progress = channel.getProgress();
        // For example, 255 shows as "FF" or "255"; there is no zero padding, so 10 shows as "A".
        progressView.setText(indicatorMode == IndicatorMode.HEX
                ? Integer.toHexString(progress).toUpperCase() : String.valueOf(progress));
    }

    public void registerListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public ColorChannel getChannel() {
        return channel;
    }
}
