package com.tortarex.crazyBaba.apilibrary.data;

/**
 * One swatch of the text colour palette, held as a "#RRGGBB" string for Color.parseColor.
 */
public class ColorData {
    String colorCode;

    public ColorData(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getColorCode() {
        return colorCode;
    }
}
