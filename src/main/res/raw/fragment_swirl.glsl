// Swirl: pixels within radius of center are turned round it, by up to angle * 8 radians at the
// centre and less towards the rim.
precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 center;
uniform float radius;
uniform float angle;

void main() {
    vec2 coordinate = textureCoordinate;
    float dist = distance(center, coordinate);
    if (dist < radius) {
        float percent = (radius - dist) / radius;
        float theta = percent * percent * angle * 8.0;
        float s = sin(theta);
        float c = cos(theta);
        vec2 offset = coordinate - center;
        coordinate = center + vec2(offset.x * c - offset.y * s, offset.x * s + offset.y * c);
    }
    gl_FragColor = texture2D(inputImageTexture, coordinate);
}
