/*
 * Holds six float intensities, one for each image adjustment or blend type, which Gson reads from
 * JSON and the getters and setters expose. Nothing here checks or clamps a range, so any float in
 * the JSON is kept as given.
 */
package com.tornelix.shift.assets;

import com.google.gson.annotations.Expose;

public class PointSetting {

    /**
     * A key missing from the JSON leaves its intensity at 0.
     */
    @Expose private float brightnessIntensity;
    @Expose private float contrastIntensity;
    @Expose private float saturationIntensity;
    @Expose private float additiveIntensity;
    @Expose private float differenceIntensity;
    @Expose private float multiplyIntensity;

    public float getBrightnessIntensity() {
        return brightnessIntensity;
    }

    public void setBrightnessIntensity(float brightnessIntensity) {
        this.brightnessIntensity = brightnessIntensity;
    }

    public float getContrastIntensity() {
        return contrastIntensity;
    }

    public void setContrastIntensity(float contrastIntensity) {
        this.contrastIntensity = contrastIntensity;
    }

    public float getSaturationIntensity() {
        return saturationIntensity;
    }

    /**
     * Unlike the other setters, this one accepts an int, so only whole values can be stored
     * through it; the value widens to float when stored.
     */
    public void setSaturationIntensity(int saturationIntensity) {
        this.saturationIntensity = saturationIntensity;
    }

    public float getAdditiveIntensity() {
        return additiveIntensity;
    }

    public void setAdditiveIntensity(float additiveIntensity) {
        this.additiveIntensity = additiveIntensity;
    }

    public float getDifferenceIntensity() {
        return differenceIntensity;
    }

    public void setDifferenceIntensity(float differenceIntensity) {
        this.differenceIntensity = differenceIntensity;
    }

    public float getMultiplyIntensity() {
        return multiplyIntensity;
    }

    public void setMultiplyIntensity(float multiplyIntensity) {
        this.multiplyIntensity = multiplyIntensity;
    }
}
