/*
 * Renders with the hue vertex shader and the swirl fragment shader. Each draw uploads a centre
 * point of (0.5, 0.5), a radius of 0.5 and an angle of 1.0.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class SwirlEffect extends BaseEffect {

    private int mExposeHandle;
    private float angle=1.0f;
    private float radius=0.5f;
    private PointF center=new PointF(0.5f,0.5f);

    public SwirlEffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_swirl);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.DEFAULT;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mExposeHandle = GLES30.glGetUniformLocation(mProgramHandle, "hueAdjust");

    }

    @Override
    public void onDraw() {
        // The centre goes up as a two-component uniform through glUniform2f, while radius and
        // angle are single floats. None of the three changes after construction.
        GLES20.glUniform2f(getHandle("center"), center.x, center.y);
        GLES20.glUniform1f(getHandle("radius"), radius);
        GLES20.glUniform1f(getHandle("angle"), angle);

    }


}
