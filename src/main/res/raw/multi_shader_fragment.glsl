// Three-point filter: each point spreads its colour and blend intensities around it, fading with
// distance over pointRadius; the blends are applied to the photo and the result is mixed in by
// filterStrength. An optional noise texture is laid over the points (or outside them).
precision mediump float;

varying vec2 texCoord;

uniform sampler2D image_texture;
uniform float aspectRatio;

uniform float filterStrength;
uniform float pointRadius;
uniform vec2 points[3];
uniform vec3 colors[3];
uniform float overlayIntensity[3];
uniform float multiplyIntensity[3];
uniform float brightnessIntensity[3];
uniform float contrastIntensity[3];
uniform float additiveIntensity[3];
uniform float differenceIntensity[3];
uniform float saturationIntensity[3];

uniform sampler2D noise_texture;
uniform float textureStrength;
uniform float textureInvert;
uniform float textureOutside;
uniform mat4 textureTransform;

const vec3 LUMA = vec3(0.299, 0.587, 0.114);

vec3 overlay(vec3 base, vec3 blend) {
    return mix(2.0 * base * blend, 1.0 - 2.0 * (1.0 - base) * (1.0 - blend), step(0.5, base));
}

void main() {
    vec3 base = texture2D(image_texture, texCoord).rgb;

    float total = 0.0;
    vec3 color = vec3(0.0);
    float overlayI = 0.0;
    float multiplyI = 0.0;
    float brightnessI = 0.0;
    float contrastI = 0.0;
    float additiveI = 0.0;
    float differenceI = 0.0;
    float saturationI = 0.0;
    float radius = max(pointRadius, 0.001);
    for (int i = 0; i < 3; i++) {
        vec2 d = texCoord - points[i];
        d.x *= aspectRatio;
        float w = exp(-4.0 * dot(d, d) / (radius * radius));
        total += w;
        color += w * colors[i];
        overlayI += w * overlayIntensity[i];
        multiplyI += w * multiplyIntensity[i];
        brightnessI += w * brightnessIntensity[i];
        contrastI += w * contrastIntensity[i];
        additiveI += w * additiveIntensity[i];
        differenceI += w * differenceIntensity[i];
        saturationI += w * saturationIntensity[i];
    }
    float norm = 1.0 / max(total, 0.0001);
    color = clamp(color * norm, 0.0, 1.0);

    vec3 result = base;
    result = mix(result, overlay(result, color), overlayI * norm);
    result = mix(result, result * color, multiplyI * norm);
    result = mix(result, min(result + color, 1.0), additiveI * norm);
    result = mix(result, abs(result - color), differenceI * norm);
    result += brightnessI * norm * (dot(color, LUMA) - 0.5);
    result = (result - 0.5) * (1.0 + contrastI * norm) + 0.5;
    float gray = dot(result, LUMA);
    result = mix(vec3(gray), result, 1.0 + saturationI * norm);
    result = clamp(result, 0.0, 1.0);

    vec3 noise = texture2D(noise_texture, (textureTransform * vec4(texCoord, 0.0, 1.0)).xy).rgb;
    noise = mix(noise, 1.0 - noise, textureInvert);
    float influence = clamp(total, 0.0, 1.0);
    float mask = mix(influence, 1.0 - influence, textureOutside);
    result = mix(result, overlay(result, noise), textureStrength * mask);

    gl_FragColor = vec4(mix(base, result, filterStrength), 1.0);
}
