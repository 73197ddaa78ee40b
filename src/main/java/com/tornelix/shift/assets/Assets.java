/*
 * Holds the asset lists parsed from one raw JSON resource: color-array collections, colors, names,
 * shuffle styles, textures and noise texture names. readAssetsFromResource builds the whole object
 * with Gson, and the accessors then hand out and replace each list by reference, so callers share
 * the same lists.
 */
package com.tornelix.shift.assets;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tornelix.common.util.IoUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Assets {

    /**
     * openRawResource runs before the try, so an unknown id throws with nothing to close; once the
     * stream is open, it is closed in finally even when parsing throws. Gson returns null for an
     * empty resource.
     */
    public static Assets readAssetsFromResource(Context context, int resId) {
        final Gson gson = new Gson();
        final InputStream is = context.getResources().openRawResource(resId);
        try {
            return gson.fromJson(new InputStreamReader(is), Assets.class);
        } finally {
            IoUtils.closeStream(is);
        }
    }

    /**
     * Lists start empty, so a key absent from the JSON leaves an empty list; an explicit JSON null
     * replaces the list with null.
     */
    @Expose
    private List<ColorArrayCollection> colorArrayCollections = new ArrayList<>();

    @Expose
    private List<String> colors = new ArrayList<>();

    @Expose
    private List<String> names = new ArrayList<>();

    @Expose
    @SerializedName("shufflestyles")
    private List<ShuffleStyle> shuffleStyles = new ArrayList<>();

    @Expose
    private List<Texture> textures = new ArrayList<>();

    @Expose
    @SerializedName("textures-noise")
    private List<String> texturesNoise = new ArrayList<>();

    public List<ColorArrayCollection> getColorArrayCollections() {
        return colorArrayCollections;
    }

    public void setColorArrayCollections(List<ColorArrayCollection> colorArrayCollections) {
        this.colorArrayCollections = colorArrayCollections;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<ShuffleStyle> getShuffleStyles() {
        return shuffleStyles;
    }

    public void setShuffleStyles(List<ShuffleStyle> shuffleStyles) {
        this.shuffleStyles = shuffleStyles;
    }

    public List<Texture> getTextures() {
        return textures;
    }

    public void setTextures(List<Texture> textures) {
        this.textures = textures;
    }

    public List<String> getTexturesNoise() {
        return texturesNoise;
    }

    public void setTexturesNoise(List<String> texturesNoise) {
        this.texturesNoise = texturesNoise;
    }
}
