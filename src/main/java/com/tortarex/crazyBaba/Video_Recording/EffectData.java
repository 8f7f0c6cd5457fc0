/*
 * Both fields are final, so an entry cannot change after construction; lists that show effects
 * read its name and preview resource only through the two getters.
 */
package com.tortarex.crazyBaba.Video_Recording;

/**
 * One time effect of the editor: its name and the raw resource of its animated preview.
 */
public class EffectData {

    private final String effectName;
    private final int effectImage;

    public EffectData(String effectName, int effectImage) {
        this.effectName = effectName;
        this.effectImage = effectImage;
    }

    public String getEffectName() {
        return effectName;
    }

    public int getEffectImage() {
        return effectImage;
    }
}
