/*
 * Describes one texture entry from the asset JSON (its name and whether texture movement is
 * disabled) and pairs it with a GL texture object set through setTexture.
 */
package com.tornelix.shift.assets;

import com.google.gson.annotations.Expose;
import com.tornelix.common.gl.GLTexture;

public class Texture {

    private GLTexture texture;

    @Expose
    private boolean disableTextureMovement;

    @Expose
    private String name;

    public GLTexture getTexture() {
        return texture;
    }

    public void setTexture(GLTexture texture) {
        this.texture = texture;
    }

    public boolean isDisableTextureMovement() {
        return disableTextureMovement;
    }

    public void setDisableTextureMovement(boolean disableTextureMovement) {
        this.disableTextureMovement = disableTextureMovement;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
