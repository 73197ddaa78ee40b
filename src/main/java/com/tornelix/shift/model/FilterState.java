/*
 * Bundles a named filter setup: a list of FilterPoint objects, three global floats, and texture
 * settings that include a 16-float transform. The copy constructor makes a deep copy of the points
 * and the transform, while the full constructor keeps the references it is given. Parcel writing
 * and reading are mirror images and must keep the same field order. equals compares every field
 * including the name, while hashCode leaves the name out.
 */
package com.tornelix.shift.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterState implements Parcelable
{
    /**
     * Fields are public and are read and changed directly by callers rather than through
     * accessors.
     */
    public String name;
    public ArrayList<FilterPoint> points = new ArrayList<>();

    public float filterStrength;
    public float pointRadius;
    public float hueShift;

    public String textureName;
    public float textureStrength;
    public float textureInvert;
    public float textureOutside;
    /**
     * The Parcel constructor reads into a fresh 16-element array, so the array written out is
     * expected to hold 16 floats.
     */
    public float[] textureTransform = new float[16];

    public FilterState()
    {
    }
    
    /**
     * Each point is cloned and the transform array copied, so edits to this state do not reach the
     * other one; strings are shared.
     */
    public FilterState(FilterState other) {
        this.name = other.name;
        this.points = new ArrayList<>();
        for (FilterPoint p: other.points) {
            this.points.add(p.clone());
        }
        this.filterStrength = other.filterStrength;
        this.pointRadius = other.pointRadius;
        this.hueShift = other.hueShift;

        this.textureName = other.textureName;
        this.textureStrength = other.textureStrength;
        this.textureInvert = other.textureInvert;
        this.textureOutside = other.textureOutside;
        this.textureTransform = other.textureTransform.clone();
    }

    /**
     * Stores the list and array as given, so later changes by the caller show up in this state.
     */
    public FilterState(String name, ArrayList<FilterPoint> points, float filterStrength, float pointRadius,
                       float hueShift, String textureName, float textureStrength, float textureInvert,
                       float textureOutside, float[] textureTransform)
    {

        this.name = name;
        this.points = points;
        this.filterStrength = filterStrength;
        this.pointRadius = pointRadius;
        this.hueShift = hueShift;
        this.textureName = textureName;
        this.textureStrength = textureStrength;
        this.textureInvert = textureInvert;
        this.textureOutside = textureOutside;
        this.textureTransform = textureTransform;
    }

    private FilterState(Parcel in)
    {
        name = in.readString();
        points = new ArrayList<>();
        // Reads the count and each point that writeTypedList wrote, building each one through
        // FilterPoint.CREATOR.
        in.readTypedList(points, FilterPoint.CREATOR);
        filterStrength = in.readFloat();
        pointRadius = in.readFloat();
        hueShift = in.readFloat();
        textureName = in.readString();
        textureStrength = in.readFloat();
        textureInvert = in.readFloat();
        textureOutside = in.readFloat();
        // A new array is allocated here because readFloatArray fills an existing array rather than
        // returning one.
        textureTransform = new float[16];
        in.readFloatArray(textureTransform);
    }

    @Override
    public String toString()
    {
        return "FilterState{" +
                "name='" + name + '\'' +
                ", points=" + points +
                ", filterStrength=" + filterStrength +
                ", pointRadius=" + pointRadius +
                ", hueShift=" + hueShift +
                ", textureName='" + textureName + '\'' +
                ", textureStrength=" + textureStrength +
                ", textureInvert=" + textureInvert +
                ", textureOutside=" + textureOutside +
                ", textureTransform=" + Arrays.toString(textureTransform) +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterState that = (FilterState) o;

        if (Float.compare(that.filterStrength, filterStrength) != 0) return false;
        if (Float.compare(that.hueShift, hueShift) != 0) return false;
        if (Float.compare(that.pointRadius, pointRadius) != 0) return false;
        if (Float.compare(that.textureInvert, textureInvert) != 0) return false;
        if (Float.compare(that.textureOutside, textureOutside) != 0) return false;
        if (Float.compare(that.textureStrength, textureStrength) != 0) return false;
        // Names and texture names compare as equal when both are null.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // List equality is element by element in order using FilterPoint.equals, so the same
        // points in another order are not equal.
        if (points != null ? !points.equals(that.points) : that.points != null) return false;
        if (textureName != null ? !textureName.equals(that.textureName) : that.textureName != null)
            return false;
        // Compares the transforms element by element, not by array reference.
        if (!Arrays.equals(textureTransform, that.textureTransform)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // The name is left out of the hash; points are folded in one by one starting from zero.
        int result = 0;
        if (points != null) {
            for (FilterPoint p : points) {
                // Order matters: points A then B give 31 * hash(A) + hash(B), while B then A give
                // 31 * hash(B) + hash(A), matching the order-sensitive list comparison in equals.
                result = 31 * result + p.hashCode();
            }
        }
        // Both float zeros hash to 0 here, as in FilterPoint.
        result = 31 * result + (filterStrength != +0.0f ? Float.floatToIntBits(filterStrength) : 0);
        result = 31 * result + (pointRadius != +0.0f ? Float.floatToIntBits(pointRadius) : 0);
        result = 31 * result + (hueShift != +0.0f ? Float.floatToIntBits(hueShift) : 0);
        result = 31 * result + (textureName != null ? textureName.hashCode() : 0);
        result = 31 * result + (textureStrength != +0.0f ? Float.floatToIntBits(textureStrength) : 0);
        result = 31 * result + (textureInvert != +0.0f ? Float.floatToIntBits(textureInvert) : 0);
        result = 31 * result + (textureOutside != +0.0f ? Float.floatToIntBits(textureOutside) : 0);
        result = 31 * result + (textureTransform != null ? Arrays.hashCode(textureTransform) : 0);
        return result;
    }

    /**
     * Rebuilds a state from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<FilterState> CREATOR = new Parcelable.Creator<FilterState>()
    {
        @Override
        public FilterState createFromParcel(Parcel source)
        {
            return new FilterState(source);
        }

        @Override
        public FilterState[] newArray(int size)
        {
            return new FilterState[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        // Writes the point count followed by each point through its own writeToParcel.
        dest.writeTypedList(points);
        dest.writeFloat(filterStrength);
        dest.writeFloat(pointRadius);
        dest.writeFloat(hueShift);
        dest.writeString(textureName);
        dest.writeFloat(textureStrength);
        dest.writeFloat(textureInvert);
        dest.writeFloat(textureOutside);
        dest.writeFloatArray(textureTransform);
    }
}
