/*
 * Holds what a caller needs to draw, show and rebuild one applied effect. Start time, effect
 * instance and type are fixed at construction. Only the end time can change, so a caller can move
 * the end of the range after the record is created.
 */
package com.tortarex.crazyBaba.effect;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;

/**
 * One special effect laid on the clip: the GL effect and the time range it covers, in
 * milliseconds of the clip. While its item is still held the range runs to the end of the clip.
 */
public class SpecialEffectInfo {
    private final long startTime;
    /**
     * Not final because setEndTime changes it. Nothing here keeps it at or after startTime.
     */
    private long endTime;
    private final BaseEffect baseEffect;
    /**
     * This EffectType is the one in this package, not the specialeffect library's EffectType that
     * LightEffect.getEffectType returns.
     */
    private final EffectType effectType;

    public SpecialEffectInfo(long startTime, long endTime, BaseEffect baseEffect, EffectType effectType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.baseEffect = baseEffect;
        this.effectType = effectType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The effect the renderer draws while the play position is inside [startTime, endTime].
     */
    public BaseEffect getBaseEffect() {
        return baseEffect;
    }

    /**
     * Which effect this is: picks the colour of its bar and builds a fresh instance for export.
     */
    public EffectType getEffectType() {
        return effectType;
    }
}
