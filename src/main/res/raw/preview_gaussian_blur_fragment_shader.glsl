#version 300 es
// One pass of a separable Gaussian blur over a 2D texture: direction 0 blurs across, 1 down.
// blurAmount is the radius in texels times blurScale, blurSigma shapes the weights, and
// blurStrength mixes the sharp source back in.
precision mediump float;
uniform sampler2D sTexture;
uniform int direction;
uniform float blurScale;
uniform float blurAmount;
uniform float blurStrength;
uniform float blurSigma;
in vec2 vTexCoord;
out vec4 fragColor;

void main() {
    vec2 texel = 1.0 / vec2(textureSize(sTexture, 0));
    vec2 step = (direction == 0 ? vec2(texel.x, 0.0) : vec2(0.0, texel.y)) * max(blurAmount * blurScale, 0.0);
    float sigma = max(blurSigma, 0.01) * 4.0;
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int i = -4; i <= 4; i++) {
        float w = exp(-float(i * i) / (2.0 * sigma * sigma));
        sum += texture(sTexture, vTexCoord + step * float(i)) * w;
        total += w;
    }
    fragColor = mix(sum / total, texture(sTexture, vTexCoord), blurStrength);
}
