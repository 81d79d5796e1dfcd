package com.melrazo.vintagechroma;

/**
 * How a channel view writes its value: as a decimal number or in hex.
 */
public enum IndicatorMode {
    DECIMAL, HEX
}
