#version 300 es
// Preview programs: the camera frame quad, with the texture transform of the SurfaceTexture.
uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
in vec4 aPosition;
in vec4 aTexCoord;
out vec2 vTexCoord;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTexCoord = (uTexMatrix * aTexCoord).xy;
}
