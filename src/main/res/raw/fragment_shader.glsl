// UI program (RenderProgram): the texture tinted by aColor (uColorDecision 1) or the plain colour (0);
// uMaskTexture covers the span uMaskData[0]..uMaskData[1] of the width, uRangeData[0]..[2] limits x when
// set, and uAfterEffectArray[5] clips to the width uRangeX and the top uRangeY.
precision mediump float;
uniform sampler2D uTexture;
uniform sampler2D uMaskTexture;
uniform float uColorDecision;
uniform float uMaskData[3];
uniform float uAfterEffectArray[6];
uniform float uRangeData[3];
uniform float uRangeX;
uniform float uRangeY;
varying vec2 vTexCoord;
varying vec4 vColor;
varying vec2 vPos;

void main() {
    vec4 color = mix(vColor, texture2D(uTexture, vTexCoord) * vColor, uColorDecision);
    float inMask = step(uMaskData[0], vTexCoord.x) * step(vTexCoord.x, uMaskData[1]);
    color *= mix(1.0, texture2D(uMaskTexture, vTexCoord).a, inMask);
    if (uRangeData[2] > uRangeData[0] && (vPos.x < uRangeData[0] || vPos.x > uRangeData[2])) {
        discard;
    }
    if (uAfterEffectArray[5] > 0.5 && (abs(vPos.x) > uRangeX * 0.5 || vPos.y > uRangeY)) {
        discard;
    }
    gl_FragColor = color;
}
