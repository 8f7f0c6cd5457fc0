/*
 * Holds the display and rendering data for one row of the effect picker. It carries icon resources
 * for the normal and selected states, a name, a colour, a drawable and the BaseEffect to apply. It
 * also has a mutable selection flag that SpecialEffectAdapter reads and sets.
 */
package com.tortarex.crazyBaba.effect;

import android.graphics.drawable.Drawable;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;

public class SpecialEffectRes {
    private boolean isSelected=false;
    private int normalImgRes=0;
    private int selectedImgRes=0;
    private String spEffectName;
    private BaseEffect baseEffect;
    private Drawable progressBarDrawable;
    private int effectColor;

    /**
     * Starts unselected, with a non-null name, colour 0 and a plain BaseEffect. The name and
     * effect getters return non-null values until a setter passes null. Both image resources stay
     * 0 and the drawable stays null until they are set.
     */
    public SpecialEffectRes(){
        isSelected=false;
        spEffectName = "" ;
        baseEffect = new BaseEffect();
        effectColor = 0;
    }

    public int getNormalImgRes() {
        return normalImgRes;
    }

    public void setNormalImgRes(int normalImgRes) {
        this.normalImgRes = normalImgRes;
    }

    public int getSelectedImgRes() {
        return selectedImgRes;
    }

    public void setSelectedImgRes(int selectedImgRes) {
        this.selectedImgRes = selectedImgRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

   public String getSpEffectName() {
        return spEffectName;
    }

    public void setSpEffectName(String spEffectName) {
        this.spEffectName = spEffectName;
    }

    public BaseEffect getBaseEffect() {
        return baseEffect;
    }

    public void setBaseEffect(BaseEffect baseEffect) {
        this.baseEffect = baseEffect;
    }

    public Drawable getProgressBarDrawable() {
        return progressBarDrawable;
    }

    public void setProgressBarDrawable(Drawable progressBarDrawable) {
        this.progressBarDrawable = progressBarDrawable;
    }

    public int getEffectColor() {
        return effectColor;
    }

    public void setEffectColor(int effectColor) {
        this.effectColor = effectColor;
    }
}
