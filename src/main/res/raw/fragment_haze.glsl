// Haze: d = distance + slope * y (bottom y = 0, top y = 1); a positive d takes a white haze out,
// a negative d adds one.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float distance;
uniform float slope;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float d = textureCoordinate.y * slope + distance;
    gl_FragColor = vec4((color.rgb - vec3(d)) / (1.0 - d), color.a);
}
