/*
 * Makes a crop result portable between activities: ActivityResult adds Parcelable support to
 * CropImageView.CropResult without changing its fields. The private constructor keeps CropImage
 * itself from being instantiated.
 */
package com.evbedex.speakkorean.view.cropimage;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Holder of the crop screen's result type. */
public final class CropImage {
    private CropImage() {
    }

    /** A crop result that travels in an Intent ("CROP_IMAGE_EXTRA_RESULT"). */
    public static class ActivityResult extends CropImageView.CropResult implements Parcelable {
        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                              int rotation, Rect wholeImageRect, int sampleSize) {
            super(originalUri, uri, error, cropPoints, cropRect, rotation, wholeImageRect, sampleSize);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one order
         * without the other mixes up the fields.
         */
        protected ActivityResult(Parcel in) {
            super(in.readParcelable(Uri.class.getClassLoader()), in.readParcelable(Uri.class.getClassLoader()),
                    (Exception) in.readSerializable(), in.createFloatArray(), in.readParcelable(Rect.class.getClassLoader()),
                    in.readInt(), in.readParcelable(Rect.class.getClassLoader()), in.readInt());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            // The exception travels through Java serialization; it is null when the crop
            // succeeded.
            dest.writeSerializable(error);
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(rotation);
            dest.writeParcelable(wholeImageRect, flags);
            dest.writeInt(sampleSize);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no special contents to report.
            return 0;
        }

        /**
         * Used by the platform to rebuild an ActivityResult when the Intent extra is unpacked.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
