// UI program (RenderProgram): places a quad by view-projection, translate, rotate and scale, morphing
// its corners from aCoord towards aMorphCoord by uMorphRatio.
uniform mat4 uVPMatrix;
uniform mat4 uTranslateMatrix;
uniform mat4 uScaleMatrix;
uniform mat4 uRotateMatrix;
uniform float uMorphRatio;
attribute vec4 aCoord;
attribute vec4 aMorphCoord;
attribute vec2 aTexCoord;
attribute vec4 aColor;
varying vec2 vTexCoord;
varying vec4 vColor;
varying vec2 vPos;

void main() {
    vec4 pos = mix(aCoord, aMorphCoord, uMorphRatio);
    vec4 world = uTranslateMatrix * uRotateMatrix * uScaleMatrix * pos;
    gl_Position = uVPMatrix * world;
    vTexCoord = aTexCoord;
    vColor = aColor;
    vPos = world.xy;
}
