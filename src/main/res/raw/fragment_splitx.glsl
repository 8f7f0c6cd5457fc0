// Side-by-side split: the middle half of the frame (by width) shown twice, left and right.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main() {
    float x = 0.25 + fract(textureCoordinate.x * 2.0) * 0.5;
    gl_FragColor = texture2D(inputImageTexture, vec2(x, textureCoordinate.y));
}
