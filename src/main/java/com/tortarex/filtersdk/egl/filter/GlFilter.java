/*
 * Single-pass renderer: it builds a GL program from two shader sources, keeps a full-screen quad
 * in a vertex buffer and, per draw, binds the input texture to unit 0, lets the subclass upload
 * uniforms, then draws the quad into whatever framebuffer is bound. Attribute and uniform
 * locations are cached per program in handleMap, and release() clears that cache together with the
 * GL objects, so locations from an old program are never reused. GlFilterGroup chains instances of
 * this class by passing one filter's framebuffer texture into the next filter's draw().
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One GL pass over a video frame. A plain GlFilter copies the frame unchanged; subclasses hand
 * their own shaders to the constructor and upload their uniforms in onDraw().
 *
 * Shaders follow GPUImage's names: attributes "position" and "inputTextureCoordinate", varying
 * "textureCoordinate", input sampler "inputImageTexture" (a GL_TEXTURE_2D, unit 0).
 *
 * Lifecycle, all on the GL thread: setup() once the context exists, setFrameSize() whenever the
 * frame size changes, draw() per frame into the framebuffer the caller has bound, release() when
 * done. The constructor and the setters do no GL work.
 */
public class GlFilter {
    public static final String DEFAULT_VERTEX_SHADER = GPUImageFilter.NO_FILTER_VERTEX_SHADER;
    public static final String DEFAULT_FRAGMENT_SHADER = GPUImageFilter.NO_FILTER_FRAGMENT_SHADER;

    // x, y, s, t per corner, drawn as a triangle strip covering the whole target.
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };
    /**
     * Bytes between consecutive vertices: four floats of four bytes each. Position starts at
     * offset 0 and texture coordinates at offset 8.
     */
    private static final int STRIDE = 4 * 4;

    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    /**
     * Program, shaders and vertex buffer are GL names; 0 means not created, which release() relies
     * on to skip deleting them.
     */
    private int program;
    private int vertexShader;
    private int fragmentShader;
    private int vertexBuffer;
    /**
     * Maps a name to its location in the current program only; a -1 result is cached too, so a
     * missing name is looked up once.
     */
    private final HashMap<String, Integer> handleMap = new HashMap<>();

    /**
     * Zero until setFrameSize runs; the texel and aspect helpers fall back to safe values in that
     * case.
     */
    protected int frameWidth;
    protected int frameHeight;

    public GlFilter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public GlFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    /**
     * Compiles and links the program and uploads the quad. Throws if the shaders do not build.
     */
    public void setup() {
        // Freeing first lets setup() be called again without keeping the previous program and
        // buffer, and it empties the location cache that belonged to them.
        release();
        // A compile failure throws from loadShader; a vertex shader already compiled stays in its
        // field for release() to delete.
        vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link everything created so far, including both shaders, is deleted before
        // throwing, so the filter is back in its unset state.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            release();
            throw new RuntimeException("Could not link program: " + log);
        }

        // The floats are copied into a native-order direct buffer so that glBufferData reads them
        // as laid out in QUAD; 16 floats take 64 bytes.
        FloatBuffer data = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds after put(); without this the buffer would be read from its end.
        data.put(QUAD).position(0);
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        vertexBuffer = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.length * 4, data, GLES20.GL_STATIC_DRAW);
        // Unbinding leaves GL_ARRAY_BUFFER clear for other code; draw() binds the buffer again
        // every time.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Size in pixels of the frames this filter will receive. Filters that step by texels read it.
     */
    public void setFrameSize(int width, int height) {
        // Only stores the size and makes no GL call, so it may run before setup().
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Deletes whichever GL objects exist and resets every name to 0, so calling it twice, or
     * before setup(), does nothing more. The frame size is kept.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
        }
        if (vertexBuffer != 0) {
            GLES20.glDeleteBuffers(1, new int[]{vertexBuffer}, 0);
        }
        program = 0;
        vertexShader = 0;
        fragmentShader = 0;
        vertexBuffer = 0;
        handleMap.clear();
    }

    /**
     * Draws texture texName through this filter into the framebuffer currently bound. fbo is that
     * target (null when drawing to the window surface).
     */
    public void draw(int texName, GlFramebufferObject fbo) {
        // The vertex buffer must be bound before glVertexAttribPointer, because its last argument
        // is then read as a byte offset into this buffer.
        GLES20.glUseProgram(program);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        int position = getHandle("position");
        int coordinate = getHandle("inputTextureCoordinate");
        // A shader that does not use an attribute reports -1 for it; skipping those avoids
        // enabling array -1.
        if (position >= 0) {
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, STRIDE, 0);
        }
        if (coordinate >= 0) {
            GLES20.glEnableVertexAttribArray(coordinate);
            // Texture coordinates follow x and y, 2 * 4 = 8 bytes into each 16-byte vertex.
            GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, STRIDE, 2 * 4);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        // Points the sampler at unit 0 to match the glActiveTexture call above.
        GLES20.glUniform1i(getHandle("inputImageTexture"), 0);

        // Subclass uniforms are set after glUseProgram, because glUniform writes to the program in
        // use.
        onDraw();

        // Four vertices as a strip form two triangles that cover clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays and unbinding the texture and buffer gives the next filter in a
        // group, or other GL code, a known starting state.
        if (position >= 0) {
            GLES20.glDisableVertexAttribArray(position);
        }
        if (coordinate >= 0) {
            GLES20.glDisableVertexAttribArray(coordinate);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Called with the program in use, just before the quad is drawn: upload uniforms here.
     */
    protected void onDraw() {
    }

    /**
     * Location of an attribute or uniform by name, looked up once per program; -1 if the program
     * has none (GL ignores uniform uploads to -1).
     */
    protected final int getHandle(String name) {
        Integer cached = handleMap.get(name);
        if (cached != null) {
            return cached;
        }
        // Tries the attribute lookup first; names that are only uniforms return -1 there and fall
        // through to the uniform lookup.
        int location = GLES20.glGetAttribLocation(program, name);
        if (location == -1) {
            location = GLES20.glGetUniformLocation(program, name);
        }
        handleMap.put(name, location);
        return location;
    }

    /** Width of one texel in texture units, safe before the frame size is known. */
    protected float texelWidth() {
        // Math.max guards the division: width 0 gives 1, and width 1080 gives about 0.000926.
        return 1f / Math.max(1, frameWidth);
    }

    /**
     * Same as texelWidth for the vertical axis; a height of 1920 gives about 0.00052.
     */
    protected float texelHeight() {
        return 1f / Math.max(1, frameHeight);
    }

    /** Frame height over width, 1 until the frame size is known. */
    protected float aspectRatio() {
        // The cast comes before the division, so 1920 / 1080 gives 1.78 rather than the integer 1.
        return frameWidth > 0 && frameHeight > 0 ? (float) frameHeight / frameWidth : 1f;
    }

    /**
     * Compiles one shader and returns its name; on failure the shader is deleted and its log goes
     * into the exception, so the caller only ever holds shaders that compiled.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
