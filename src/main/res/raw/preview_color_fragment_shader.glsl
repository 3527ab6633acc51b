#version 300 es
// Solid shapes over the preview in their vertex colour.
precision mediump float;
in vec4 vColor;
out vec4 fragColor;

void main() {
    fragColor = vColor;
}
