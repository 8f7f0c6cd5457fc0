// Vibrance: pushes the dull colours towards more saturation, the vivid ones less (0 = unchanged).
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float vibrance;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float average = (color.r + color.g + color.b) / 3.0;
    float maximum = max(color.r, max(color.g, color.b));
    float amount = (maximum - average) * (-vibrance * 3.0);
    gl_FragColor = vec4(clamp(mix(color.rgb, vec3(maximum), amount), 0.0, 1.0), color.a);
}
