package com.tortarex.crazyBaba.apilibrary.data;

/**
 * What is needed to re-open a text overlay for editing: its text, colour ("#RRGGBB"), font file
 * name under assets/fonts (null for the default font) and background mode (1 = colour fills a
 * bordered background, 0 = colour is the text colour).
 */
public class TextData {
    String txt;
    String color;
    String font;
    int background;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
