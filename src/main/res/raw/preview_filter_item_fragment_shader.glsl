#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// A filter list item: the camera preview through its lookup table at strength, drawn at alpha;
// isClearBuffer 1 draws transparent.
precision mediump float;
precision mediump sampler3D;
uniform samplerExternalOES sTexture;
uniform sampler3D lut;
uniform float strength;
uniform float alpha;
uniform int isClearBuffer;
in vec2 vTexCoord;
out vec4 fragColor;

void main() {
    if (isClearBuffer == 1) {
        fragColor = vec4(0.0);
        return;
    }
    vec4 src = texture(sTexture, vTexCoord);
    vec3 graded = texture(lut, clamp(src.rgb, 0.0, 1.0)).rgb;
    fragColor = vec4(mix(src.rgb, graded, strength), alpha);
}
