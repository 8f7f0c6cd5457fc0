// Solarize: colours of pixels brighter than threshold are inverted, like an over-exposed print.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float threshold;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));
    gl_FragColor = vec4(mix(color.rgb, 1.0 - color.rgb, step(threshold, luminance)), color.a);
}
