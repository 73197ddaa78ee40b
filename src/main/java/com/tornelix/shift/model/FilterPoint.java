/*
 * Holds one point of a color filter: a position, an RGB color and seven float weights named
 * overlay, multiply, brightness, contrast, additive, difference and saturation. Points are copied
 * with clone, compared by value with equals and hashCode, and sent through a Parcel, where the
 * private Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * getPositionArray and getColorArray give the position and color as fresh float arrays, the color
 * scaled to the range 0 to 1.
 */
package com.tornelix.shift.model;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class FilterPoint implements Cloneable, Parcelable
{

    public static final int BLEND_COUNT = 5;

    /**
     * Rebuilds a point from a Parcel through the private constructor below.
     */
    public static Creator<FilterPoint> CREATOR = new Creator<FilterPoint>()
    {
        @Override
        public FilterPoint createFromParcel(Parcel source)
        {
            return new FilterPoint(source);
        }

        @Override
        public FilterPoint[] newArray(int size)
        {
            return new FilterPoint[size];
        }
    };

    /**
     * Starts as a PointF at (0, 0), so a point made with the empty constructor has a usable
     * position; the constructors and setPosition can replace it with any reference, including
     * null.
     */
    private PointF position = new PointF();
    private int color;
    private float multiply, brightness, contrast, additive, difference, saturation, overlay;

    public FilterPoint()
    {

    }

    /**
     * The position is stored as given, not copied, so later changes to the caller's PointF show
     * through here; overlay comes before multiply in the argument list.
     */
    public FilterPoint(PointF position, int color, float overlay, float multiply, float brightness, float contrast,
                       float additive, float difference, float saturation)
    {

        this.position = position;
        this.color = color;
        this.overlay = overlay;
        this.multiply = multiply;
        this.brightness = brightness;
        this.contrast = contrast;
        this.additive = additive;
        this.difference = difference;
        this.saturation = saturation;
    }

    /**
     * Reads in the same order as writeToParcel; the position is read back as a Parcelable with
     * this class's class loader.
     */
    private FilterPoint(Parcel in)
    {
        position = in.readParcelable(FilterPoint.class.getClassLoader());
        color = in.readInt();
        overlay = in.readFloat();
        multiply = in.readFloat();
        brightness = in.readFloat();
        contrast = in.readFloat();
        additive = in.readFloat();
        difference = in.readFloat();
        saturation = in.readFloat();
    }

    /**
     * Zeroes all seven weights and sets the color to white, but keeps the position.
     */
    public void clear()
    {
        overlay = 0f;
        multiply = 0f;
        brightness = 0f;
        contrast = 0f;
        additive = 0f;
        difference = 0f;
        saturation = 0f;
        color = Color.WHITE;
    }

    public PointF getPosition()
    {
        return position;
    }

    public float[] getPositionArray()
    {
        // A new array is built on each call, so writing to it does not move the point.
        return new float[]{position.x, position.y};
    }

    public void setPosition(PointF position)
    {
        this.position = position;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public float[] getColorArray()
    {
        // Alpha is dropped and each channel is divided by 255; for example 0xFF804020 gives about
        // {0.502, 0.251, 0.125}.
        return new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
        };
    }

    public float getMultiply()
    {
        return multiply;
    }

    public void setMultiply(float multiply)
    {
        this.multiply = multiply;
    }

    public float getBrightness()
    {
        return brightness;
    }

    public void setBrightness(float brightness)
    {
        this.brightness = brightness;
    }

    public float getContrast()
    {
        return contrast;
    }

    public void setContrast(float contrast)
    {
        this.contrast = contrast;
    }

    public float getAdditive()
    {
        return additive;
    }

    public void setAdditive(float additive)
    {
        this.additive = additive;
    }

    public float getDifference()
    {
        return difference;
    }

    public void setDifference(float difference)
    {
        this.difference = difference;
    }

    public float getSaturation()
    {
        return saturation;
    }

    public void setSaturation(float saturation)
    {
        this.saturation = saturation;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing classes means a subclass instance never equals a FilterPoint.
        if (o == null || getClass() != o.getClass()) return false;

        FilterPoint that = (FilterPoint) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike the ==
        // operator.
        if (Float.compare(that.additive, additive) != 0) return false;
        if (Float.compare(that.brightness, brightness) != 0) return false;
        if (color != that.color) return false;
        if (Float.compare(that.contrast, contrast) != 0) return false;
        if (Float.compare(that.difference, difference) != 0) return false;
        if (Float.compare(that.multiply, multiply) != 0) return false;
        if (Float.compare(that.overlay, overlay) != 0) return false;
        if (Float.compare(that.saturation, saturation) != 0) return false;
        if (!position.equals(that.position)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = position.hashCode();
        result = 31 * result + color;
        // Since -0.0f != +0.0f is false, both zeros hash to 0; equals keeps them apart, which
        // still gives equal points equal hashes.
        result = 31 * result + (overlay != +0.0f ? Float.floatToIntBits(overlay) : 0);
        result = 31 * result + (multiply != +0.0f ? Float.floatToIntBits(multiply) : 0);
        result = 31 * result + (brightness != +0.0f ? Float.floatToIntBits(brightness) : 0);
        result = 31 * result + (contrast != +0.0f ? Float.floatToIntBits(contrast) : 0);
        result = 31 * result + (additive != +0.0f ? Float.floatToIntBits(additive) : 0);
        result = 31 * result + (difference != +0.0f ? Float.floatToIntBits(difference) : 0);
        result = 31 * result + (saturation != +0.0f ? Float.floatToIntBits(saturation) : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "FilterPoint{" +
                "position=" + position +
                ", color=" + color +
                ", overlay=" + overlay +
                ", multiply=" + multiply +
                ", brightness=" + brightness +
                ", contrast=" + contrast +
                ", additive=" + additive +
                ", difference=" + difference +
                ", saturation=" + saturation +
                '}';
    }

    @Override
    public FilterPoint clone() 
    {
        // A new PointF is made so the copy and the original never share a position object.
        return new FilterPoint(
                new PointF(position.x, position.y),
                color,
                overlay,
                multiply,
                brightness,
                contrast,
                additive,
                difference,
                saturation
        );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order here is the contract the Parcel constructor depends on; changing one side
        // alone scrambles the values read back.
        dest.writeParcelable(position, flags);
        dest.writeInt(color);
        dest.writeFloat(overlay);
        dest.writeFloat(multiply);
        dest.writeFloat(brightness);
        dest.writeFloat(contrast);
        dest.writeFloat(additive);
        dest.writeFloat(difference);
        dest.writeFloat(saturation);
    }

    public float getOverlay()
    {
        return overlay;
    }

    public void setOverlay(float overlay)
    {
        this.overlay = overlay;
    }
}
