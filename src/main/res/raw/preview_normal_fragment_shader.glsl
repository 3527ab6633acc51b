#version 300 es
// A 2D texture (a captured frame or cover) drawn with the given alpha.
precision mediump float;
uniform sampler2D sTexture;
uniform float alpha;
in vec2 vTexCoord;
out vec4 fragColor;

void main() {
    vec4 c = texture(sTexture, vTexCoord);
    fragColor = vec4(c.rgb, c.a * alpha);
}
