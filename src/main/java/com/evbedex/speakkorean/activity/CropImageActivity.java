/*
 * Hosts a CropImageView for one image and returns the crop outcome to the launching activity.
 * onCreate reads the source uri and CropImageOptions from the CROP_IMAGE_EXTRA_BUNDLE extra. It
 * then loads that uri, requests storage permission first, or calls
 * CropResultHolder.startPickImageActivity, requesting camera permission beforehand when needed.
 * Results for request 200 arrive in onActivityResult and permission answers in
 * onRequestPermissionsResult; on success both load the uri into the view. Load completion applies
 * the initial crop rect and rotation. Crop completion or a load error goes through
 * setResultAndFinish, and cancel paths go through finishWithCancel.
 */
package com.evbedex.speakkorean.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.cropimage.CropImageOptions;
import com.evbedex.speakkorean.view.cropimage.CropImageView;
import com.evbedex.speakkorean.view.cropimage.CropResultHolder;

import androidx.appcompat.app.AppCompatActivity;

import listener.CropClickListener;

import utils.PermissionUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;

/**
 * Shows a CropImageView for the given image and returns the crop result to the caller.
 */
public final class CropImageActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener , CropImageView.OnCropImageCompleteListener , View.OnClickListener {

    /**
     * Options, source uri and view are set in onCreate, and later methods assume them through
     * requireNonNull. sourceUri is replaced when a request 200 result comes back.
     */
    public CropImageOptions cropOptions;
    public Uri sourceUri;
    public CropImageView cropImageView;
    /**
     * Finishes the activity with the result of the completed crop.
     **/
    @Override
    public void onCropImageComplete(CropImageView crop, CropImageView.CropResult result) {
        // The uri, error and sample size come from the view's result; the rest of the returned
        // data is read from the view inside setResultAndFinish.
        setResultAndFinish(result.uri, result.error, result.sampleSize);
    }

    /**
     * Applies the initial crop rect and rotation of the options, or finishes the activity with the error.
     **/
    @Override
    public void onSetImageUriComplete(CropImageView crop, Uri uri, Exception error) {
        if (error == null) {
            Objects.requireNonNull(this.cropOptions);
            // A null initialCropRect keeps the view's default crop rect.
            if (this.cropOptions.initialCropRect != null) {
                final CropImageView view = this.cropImageView;
                Objects.requireNonNull(view);
                final CropImageOptions options = this.cropOptions;
                Objects.requireNonNull(options);
                view.setCropRect(options.initialCropRect);
            }

            Objects.requireNonNull(this.cropOptions);
            // A negative initialRotation, e.g. -1, leaves the rotation as loaded; 0 and up are
            // applied.
            if (this.cropOptions.initialRotation > -1) {
                final CropImageView rotatedView = this.cropImageView;
                Objects.requireNonNull(rotatedView);
                final CropImageOptions rotationOptions = this.cropOptions;
                Objects.requireNonNull(rotationOptions);
                rotatedView.setRotatedDegrees(rotationOptions.initialRotation);
            }
        } else {
            // A failed load finishes with no output uri and a sample size of 1, which
            // setResultAndFinish reports under code 204.
            int sampleSize = 1;
            setResultAndFinish((Uri) null, error, sampleSize);
        }

    }

    @Override
    @SuppressLint({"NewApi"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the pick-image result.
        if (requestCode == 200) {
            // A cancel finishes here; the OK branch below is skipped because the result code
            // cannot be both.
            if (resultCode == RESULT_CANCELED) {
                finishWithCancel();
            }

            if (resultCode == RESULT_OK) {
                boolean isCamera;
                // A missing returned intent, a missing data uri or an IMAGE_CAPTURE action all
                // count as a camera capture. Only an intent with a data uri and another action
                // counts as a pick.
                if (data != null && data.getData() != null) {
                    final String action = data.getAction();
                    isCamera = action != null && action.equals("android.media.action.IMAGE_CAPTURE");
                } else {
                    isCamera = true;
                }

                Uri sourceUri;
                if (!isCamera) {
                    Objects.requireNonNull(data);
                    if (data.getData() != null) {
                        sourceUri = data.getData();
                    } else {
                        final File cacheDir = this.getExternalCacheDir();
                        sourceUri = cacheDir != null ? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg")) : null;
                    }
                } else {
                    // A camera capture is read from pickImageResult.jpeg in the external cache
                    // directory, and the uri is null when that directory is unavailable.
                    final File cacheDir = this.getExternalCacheDir();
                    sourceUri = cacheDir != null ? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg")) : null;
                }


                this.sourceUri = sourceUri;
                Objects.requireNonNull(this.sourceUri);
                boolean needsPermission;
                // Permission is requested only from API 23 up, only while it is missing, and only
                // when the uri cannot be opened; a uri that opens without it loads right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission(PermissionUtils.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    // The permission is only needed when the uri cannot be read without it.
                    boolean unreadable = true;
                    try {
                        // Opening and closing a stream serves only as a readability probe; any
                        // exception, including a security failure, leaves the uri marked
                        // unreadable.
                        final InputStream stream = this.getContentResolver().openInputStream(this.sourceUri);
                        if (stream != null) {
                            stream.close();
                        }
                        unreadable = false;
                    } catch (Exception e) {
                    }

                    if (unreadable) {
                        needsPermission = true;
                    } else {
                        needsPermission = false;
                    }
                } else {
                    needsPermission = false;
                }

                if (needsPermission) {
                    final String[] permissions = new String[]{PermissionUtils.STORAGE_PERMISSION};
                    // Request 201 is answered in onRequestPermissionsResult, which loads sourceUri
                    // once permission is granted.
                    this.requestPermissions(permissions, 201);
                } else {
                    final CropImageView view = this.cropImageView;
                    Objects.requireNonNull(view);
                    view.setImageUriAsync(this.sourceUri);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Whatever the dispatcher does, finishWithCancel then sets RESULT_CANCELED, so backing out
        // reports a cancel.
        getOnBackPressedDispatcher().onBackPressed();
        this.finishWithCancel();
    }

    @Override
    public void onClick(View view) {
        final int degrees;
        switch (view.getId()) {

            case R.id.btn_flip_horizontal:
                final CropImageView horizontalView = this.cropImageView;
                Objects.requireNonNull(horizontalView);
                // XOR with true toggles the flag, so two presses restore the original orientation;
                // the matrix is then rebuilt at the view's current size.
                horizontalView.flippedHorizontally ^= true;
                horizontalView.applyImageMatrix(horizontalView.getWidth(), horizontalView.getHeight(), true, false);
                break;
            case R.id.btn_flip_vertical:
                final CropImageView verticalView = this.cropImageView;
                Objects.requireNonNull(verticalView);
                verticalView.flippedVertically ^= true;
                verticalView.applyImageMatrix(verticalView.getWidth(), verticalView.getHeight(), true, false);
                break;
            case R.id.btn_rotate:
                final CropImageOptions options = this.cropOptions;
                Objects.requireNonNull(options);
                // Each press passes the same rotationStep to rotateImage, so four presses with a
                // step of 90 add up to 360.
                degrees = options.rotationStep;
                final CropImageView rotatedView = this.cropImageView;
                Objects.requireNonNull(rotatedView);
                rotatedView.rotateImage(degrees);
                break;
        }

    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage_activity);
        View backView = this.findViewById(R.id.action_back);
        ((TextView)backView).setText(R.string.title_name_icon_app);
        backView.setOnClickListener(new CropClickListener(this, 0));
        ((TextView)findViewById(R.id.action_bar_label)).setText("");
        this.cropImageView = this.findViewById(R.id.cropImageView);
        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // A launch without CROP_IMAGE_EXTRA_BUNDLE fails here with a NullPointerException.
        Objects.requireNonNull(bundle);
        this.sourceUri = (Uri)bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        this.cropOptions = (CropImageOptions)bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        boolean needsPermission;
        // Only a fresh start loads or requests anything. When the activity is recreated from saved
        // state this block is skipped, so no second permission dialog or picker is started.
        if (savedInstanceState == null) {

            // Uri.EMPTY is treated like null, which sends the flow to the camera-permission or
            // picker branch.
            if (this.sourceUri != null && !this.sourceUri.equals(Uri.EMPTY)) {
                Uri imageUri = this.sourceUri;
                Objects.requireNonNull(imageUri);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission(PermissionUtils.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    // The permission is only needed when the uri cannot be read without it.
                    boolean unreadable = true;
                    try {
                        final InputStream stream = this.getContentResolver().openInputStream(imageUri);
                        if (stream != null) {
                            stream.close();
                        }
                        unreadable = false;
                    } catch (Exception e) {
                    }
                    needsPermission = unreadable;
                } else {
                    needsPermission = false;
                }

                if (needsPermission) {
                    String[] permissions = new String[]{PermissionUtils.STORAGE_PERMISSION};
                    this.requestPermissions(permissions, 201);
                } else {
                    final CropImageView cropImage = this.cropImageView;
                    if (cropImage != null) {
                        cropImage.setImageUriAsync(this.sourceUri);
                    }
                }
            } else if (CropResultHolder.needsCameraPermission(this)) {
                // Request 2011 is answered in onRequestPermissionsResult, which calls
                // startPickImageActivity whatever the user chose.
                String[] permissions = new String[]{"android.permission.CAMERA"};
                this.requestPermissions(permissions, 2011);
            } else {
                CropResultHolder.startPickImageActivity(this);
            }
        }

        final View btnDone = this.findViewById(R.id.action_done);
        btnDone.setVisibility(View.VISIBLE);
        CropClickListener onClickListener = new CropClickListener(this, 1);
        btnDone.setOnClickListener(onClickListener);
    }

    /**
     * Create result with cropped image data or error if failed and finish the activity with this result.
     */
    public final void setResultAndFinish(Uri uri, Exception error, int sampleSize) {
        // No error gives RESULT_OK, any error gives 204, so the caller can tell them apart by
        // code alone.
        int resultCode = error == null ? RESULT_OK : 204;
        CropImageView view = this.cropImageView;
        Objects.requireNonNull(view);
        // Besides the output uri and error passed in, the parcel carries the source image uri plus
        // the crop points, crop rect, rotation and whole-image rect read from the view at this
        // moment.
        Uri imgUri = view.getImageUri();
        view = this.cropImageView;
        Objects.requireNonNull(view);
        float[] cropPoints =  view.getCropPoints();
        view = this.cropImageView;
        Objects.requireNonNull(view);
        Rect cropRect = view.getCropRect();
        view = this.cropImageView;
        Objects.requireNonNull(view);
        int degrees = view.getRotatedDegrees();
        view = this.cropImageView;
        Objects.requireNonNull(view);
        Rect wholeImgRect = view.getWholeImageRect();
        CropResultHolder.CropResultParcel cropResult = new CropResultHolder.CropResultParcel(imgUri, uri, error, cropPoints, cropRect, degrees, wholeImgRect, sampleSize);
        Intent result = new Intent();
        // Copying the launching intent's extras first hands the caller back its own extras
        // together with the result parcel.
        result.putExtras(this.getIntent());
        result.putExtra("CROP_IMAGE_EXTRA_RESULT", cropResult);
        setResult(resultCode, result);
        finish();
    }

    public final void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 201) {
            // A denial, an empty result array or a missing sourceUri each end with a toast and a
            // cancelled result.
            if (this.sourceUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final CropImageView view = this.cropImageView;
                Objects.requireNonNull(view);
                view.setImageUriAsync(this.sourceUri);
            } else {
                Toast.makeText(this, R.string.crop_image_activity_no_permissions, Toast.LENGTH_LONG).show();
                this.finishWithCancel();
            }
        }

        // The picker starts after request 2011 even when the camera permission was denied.
        if (requestCode == 2011) {
            CropResultHolder.startPickImageActivity(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        CropImageView view = this.cropImageView;
        Objects.requireNonNull(view);
        // The activity listens only between onStart and onStop; onStop sets both listeners back to
        // null.
        view.setOnSetImageUriCompleteListener((CropImageView.OnSetImageUriCompleteListener) this);
        view = this.cropImageView;
        Objects.requireNonNull(view);
        view.setOnCropImageCompleteListener((CropImageView.OnCropImageCompleteListener) this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CropImageView view = this.cropImageView;
        Objects.requireNonNull(view);
        view.setOnSetImageUriCompleteListener((CropImageView.OnSetImageUriCompleteListener) null);
        view = this.cropImageView;
        Objects.requireNonNull(view);
        view.setOnCropImageCompleteListener((CropImageView.OnCropImageCompleteListener) null);
    }
}
