// Light: a white glow from the centre of the frame whose strength follows light (0 .. 1).
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float light;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float glow = light * (1.0 - smoothstep(0.0, 0.75, distance(textureCoordinate, vec2(0.5))));
    gl_FragColor = vec4(min(color.rgb + vec3(0.6 * glow), vec3(1.0)), color.a);
}
