package com.evbedex.speakkorean.view.cropimage;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings CropImageActivity applies: the crop rectangle to start with (image pixels, null = whole
 * image), the rotation to start with (-1 = none) and the degrees one tap on rotate turns.
 */
public class CropImageOptions implements Parcelable {
    public Rect initialCropRect;
    public int initialRotation = -1;
    public int rotationStep = 90;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        initialCropRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        rotationStep = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(initialCropRect, flags);
        dest.writeInt(initialRotation);
        dest.writeInt(rotationStep);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
