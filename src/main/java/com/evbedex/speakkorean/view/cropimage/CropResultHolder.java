/*
 * Starts picking an image for the crop screen and defines the result type the crop screen returns.
 * startPickImageActivity builds a gallery chooser and adds a camera capture only when an external
 * cache folder exists, camera permission is not blocking, and some app can take pictures. A
 * captured photo goes to a fixed file shared through the FileProvider, and the answer arrives in
 * the activity's onActivityResult with request code 200. CropResultParcel is a subtype of
 * CropImage.ActivityResult with its own CREATOR.
 */
package com.evbedex.speakkorean.view.cropimage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;

/**
 * Image source for the crop screen: a chooser of the gallery and, when the camera may be used, a
 * photo written to {@code <externalCacheDir>/pickImageResult.jpeg} (shared through the FileProvider
 * {@code <package>.cropfileprovider}); the answer comes back as request 200.
 */
public final class CropResultHolder {
    private CropResultHolder() {
    }

    /** True when the app declares the camera permission but has not been granted it yet. */
    public static boolean needsCameraPermission(Context context) {
        // Before Android M, permissions are granted at install, so there is never anything to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Android refuses an image capture request from an app that declares CAMERA without
            // holding it; an app that does not declare it at all needs nothing, so this returns
            // false.
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startPickImageActivity(Activity activity) {
        // A null title leaves the chooser heading to the system.
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cacheDir = activity.getExternalCacheDir();
        if (cacheDir != null && !needsCameraPermission(activity)
                && capture.resolveActivity(activity.getPackageManager()) != null) {
            // The file name is fixed, so each capture overwrites the previous photo.
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".cropfileprovider",
                    new File(cacheDir, "pickImageResult.jpeg"));
            capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // These grants let the camera app write the photo into the provider Uri.
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        // Request code 200 is what the activity's onActivityResult must check for.
        activity.startActivityForResult(chooser, 200);
    }

    /** The result CropImageActivity sends back; read by callers as CropImage.ActivityResult. */
    public static final class CropResultParcel extends CropImage.ActivityResult {
        public CropResultParcel(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                                int rotation, Rect wholeImageRect, int sampleSize) {
            super(originalUri, uri, error, cropPoints, cropRect, rotation, wholeImageRect, sampleSize);
        }

        /**
         * Reuses the parent's reader, so the field order stays tied to
         * ActivityResult.writeToParcel.
         */
        private CropResultParcel(Parcel in) {
            super(in);
        }

        /**
         * Lets a value written from this subtype be rebuilt as this subtype when it is read back.
         */
        public static final Creator<CropResultParcel> CREATOR = new Creator<CropResultParcel>() {
            @Override
            public CropResultParcel createFromParcel(Parcel in) {
                return new CropResultParcel(in);
            }

            @Override
            public CropResultParcel[] newArray(int size) {
                return new CropResultParcel[size];
            }
        };
    }
}
