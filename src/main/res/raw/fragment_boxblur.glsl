// Box blur: the average of a 5 x 5 grid of samples blurSize apart (in texture units).
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float blurSize;

void main() {
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * blurSize);
        }
    }
    gl_FragColor = sum / 25.0;
}
