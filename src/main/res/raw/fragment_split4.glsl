// Four-way split: the whole frame, shrunk to half size, repeated in a 2 x 2 grid.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main() {
    gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate * 2.0));
}
