package com.tornelix.shift.assets;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A shuffle recipe read from raw/assets: the colours to pick from (none means the app's colours),
 * the blend settings a point may get, and the percent chance of a texture (0 means the default).
 */
public class ShuffleStyle {

    @Expose private List<String> colorArray;
    @Expose private List<PointSetting> pointSettings;
    @Expose private int textureChance;

    public List<String> getColorArray() {
        return colorArray;
    }

    public List<PointSetting> getPointSettings() {
        return pointSettings;
    }

    public int getTextureChance() {
        return textureChance;
    }
}
