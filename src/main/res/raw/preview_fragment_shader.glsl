#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// Camera preview from the external (OES) texture; isClearBuffer 1 draws opaque black.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform int isClearBuffer;
in vec2 vTexCoord;
out vec4 fragColor;

void main() {
    fragColor = isClearBuffer == 1 ? vec4(0.0, 0.0, 0.0, 1.0) : texture(sTexture, vTexCoord);
}
