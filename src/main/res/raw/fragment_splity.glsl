// Top-and-bottom split: the middle half of the frame (by height) shown twice, one above the other.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main() {
    float y = 0.25 + fract(textureCoordinate.y * 2.0) * 0.5;
    gl_FragColor = texture2D(inputImageTexture, vec2(textureCoordinate.x, y));
}
