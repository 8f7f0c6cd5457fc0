// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): base of a GL effect (shader program + uniforms).
package com.bokecc.shortvideo.specialeffect.effect;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * An effect is a vertex + fragment shader pair (raw resources, or a plain pass-through for the
 * no-argument constructor). initProgramHandle() builds mProgramHandle from them, but only when
 * the calling thread has a current EGL context; otherwise (and if the shaders do not build)
 * mProgramHandle stays 0 and getHandle() answers -1, so nothing here touches GL without a
 * context. onDraw() is where a subclass uploads its uniforms each frame.
 *
 * The stand-in renderer (DecoderOutputSurface) draws no frames, so these effects are not
 * applied to the picture.
 */
public class BaseEffect {

    private static final String TAG = "BaseEffect";

    private static final String PASS_VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    private static final String PASS_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private final Context mContext;
    protected int mProgramHandle;

    private final int vertexShaderRawId;
    private final int fragmentShaderRawId;
    private final HashMap<String, Integer> handles = new HashMap<>();

    public BaseEffect() {
        this(null, 0, 0);
    }

    public BaseEffect(Context context) {
        this(context, 0, 0);
    }

    public BaseEffect(Context context, int vertexShaderRawId, int fragmentShaderRawId) {
        this.mContext = context;
        this.vertexShaderRawId = vertexShaderRawId;
        this.fragmentShaderRawId = fragmentShaderRawId;
    }

    public EffectType getEffectType() {
        return EffectType.DEFAULT;
    }

    public void initProgramHandle() {
        handles.clear();
        mProgramHandle = 0;
        if (!hasCurrentGlContext()) {
            return;
        }
        String vertex = shaderSource(vertexShaderRawId, PASS_VERTEX_SHADER);
        String fragment = shaderSource(fragmentShaderRawId, PASS_FRAGMENT_SHADER);
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            return;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return;
        }
        mProgramHandle = program;
    }

    /**
     * Called once per frame with the program in use: subclasses upload their uniforms here.
     */
    public void onDraw() {
    }

    /**
     * Location of a uniform of this effect's program, or -1 (no program or no such uniform).
     */
    protected int getHandle(String name) {
        if (mProgramHandle == 0) {
            return -1;
        }
        Integer handle = handles.get(name);
        if (handle == null) {
            handle = GLES20.glGetUniformLocation(mProgramHandle, name);
            handles.put(name, handle);
        }
        return handle;
    }

    private static boolean hasCurrentGlContext() {
        try {
            EGLContext context = EGL14.eglGetCurrentContext();
            return context != null && !context.equals(EGL14.EGL_NO_CONTEXT);
        } catch (Throwable t) {
            // No EGL at all (plain JVM).
            return false;
        }
    }

    private String shaderSource(int rawId, String fallback) {
        if (rawId == 0 || mContext == null) {
            return fallback;
        }
        try (InputStream in = mContext.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read shader resource " + rawId, e);
            return fallback;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
