// Soul out: a ghost copy of the frame, enlarged about the centre by scale (1 .. 1.5), fades out
// over the frame as it grows.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float scale;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 ghostCoordinate = vec2(0.5) + (textureCoordinate - vec2(0.5)) / scale;
    vec4 ghost = texture2D(inputImageTexture, ghostCoordinate);
    float alpha = clamp(1.5 - scale, 0.0, 0.5);
    gl_FragColor = mix(color, ghost, alpha);
}
