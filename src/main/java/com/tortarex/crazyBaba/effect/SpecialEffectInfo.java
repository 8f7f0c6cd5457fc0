package com.tortarex.crazyBaba.effect;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;

/**
 * One applied special effect: the GL effect and the time range of the clip it covers, in
 * milliseconds. A range whose end is still open (the item is being held) has endTime equal to
 * the clip duration until it is closed.
 */
public class SpecialEffectInfo {
    private long startTime;
    private long endTime;
    private BaseEffect baseEffect;
    private EffectType effectType;

    public SpecialEffectInfo() {
    }

    public SpecialEffectInfo(long startTime, long endTime, BaseEffect baseEffect, EffectType effectType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.baseEffect = baseEffect;
        this.effectType = effectType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The effect drawn while the play position is inside [startTime, endTime].
     */
    public BaseEffect getBaseEffect() {
        return baseEffect;
    }

    public void setBaseEffect(BaseEffect baseEffect) {
        this.baseEffect = baseEffect;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(EffectType effectType) {
        this.effectType = effectType;
    }

    /**
     * True when the position (ms) is inside this effect's range.
     */
    public boolean contains(long positionMs) {
        return positionMs >= startTime && positionMs <= endTime;
    }
}
