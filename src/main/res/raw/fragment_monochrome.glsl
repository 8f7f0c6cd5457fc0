// Monochrome: the grey picture overlay-blended with one warm brown tone, mixed in by intensity.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float intensity;

const vec3 tone = vec3(0.6, 0.45, 0.3);

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));
    vec3 dark = 2.0 * luminance * tone;
    vec3 light = 1.0 - 2.0 * (1.0 - luminance) * (1.0 - tone);
    vec3 toned = luminance < 0.5 ? dark : light;
    gl_FragColor = vec4(mix(color.rgb, toned, intensity), color.a);
}
