// Shadows and highlights: shadows 0..1 lifts the dark tones, highlights 1..0 pulls the bright
// tones down (1 leaves them). The colour keeps its hue; only its brightness is rescaled.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float shadows;
uniform float highlights;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    float target = luminance
            + shadows * 0.3 * (1.0 - smoothstep(0.0, 0.5, luminance))
            - (1.0 - highlights) * 0.3 * smoothstep(0.5, 1.0, luminance);
    vec3 rgb = luminance > 0.001 ? color.rgb * (target / luminance) : vec3(target);
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
