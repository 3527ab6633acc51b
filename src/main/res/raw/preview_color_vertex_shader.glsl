#version 300 es
// Solid shapes over the preview: a vertex colour per corner.
uniform mat4 uMVPMatrix;
in vec4 aPosition;
in vec4 aColor;
out vec4 vColor;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vColor = aColor;
}
