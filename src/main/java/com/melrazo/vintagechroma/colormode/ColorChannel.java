package com.melrazo.vintagechroma.colormode;

/**
 * One channel of a color model: its name, its range, how to read its value from a color, and the
 * value it holds now.
 */
public class ColorChannel {

    public interface ChannelValueFunction {
        int extractValue(int color);
    }

    private final int nameResourceId;
    private final int min;
    private final int max;
    private final ChannelValueFunction extractor;
    private int progress;

    public ColorChannel(int nameResourceId, int min, int max, ChannelValueFunction extractor) {
        this.nameResourceId = nameResourceId;
        this.min = min;
        this.max = max;
        this.extractor = extractor;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public ChannelValueFunction getExtractor() {
        return extractor;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
