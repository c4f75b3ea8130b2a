/*
 * Drives a pick-or-shoot-then-crop flow entirely through static state. requestAlbum or
 * requestCamera starts a picker; the host activity must forward its results to onActivityResult.
 * That method checks the image's pixel count, starts the crop with requestCrop, and on a
 * successful crop reports imagePath through openGalleryCallback. imagePath, pickType and the
 * output size are shared by every call, so one flow should finish before the next begins.
 */
package com.fenrelia.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class ImageCropper {
    private final static String TAG = "ImageCropper";
    /**
     * Shared file path used for both the camera output and the crop output. clearImageCache sets
     * it to a default when it is still null.
     */
    public static String imagePath;

    public interface OpenGallery_Callback {
        void onResult(int status, String path);
    }

    /**
     * Receives the outcome of a flow: 0 with imagePath after a successful crop, or -2 with an
     * empty path when the picked image is too large.
     */
    public static OpenGallery_Callback openGalleryCallback;
    public static int pickType;     // 1 : front camera, 3 : video
    /**
     * Requested crop output size in pixels; requestCrop also derives the crop aspect ratio from
     * these values.
     */
    public static int outputImageWidth = 300;
    public static int outputImageHeight = 300;

    /*
     * 提供一个final定义，表明我们往外传递裁剪后图片
     */
    private static final String TEMP_PHOTO_FILE = "/pandora_temp_0001.jpg";
    /**
     * These request codes let onActivityResult tell apart the results it started. PHOTO_LIB and
     * VIDEO_ALBUM results are accepted there but not acted on.
     */
    public static final int PHOTO_LIB_REQUEST_CODE = 0;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String VIDEO_MP4 = "video/mp4";
    public static final int ALBUM_REQUEST_CODE = 2;
    public static final int VIDEO_ALBUM_REQUEST_CODE = 3;
    public static final int CAMERA_FRONT_REQUEST_CODE = 1;
    public static final int CAMERA_REAR_REQUEST_CODE = 4;
    public static final int CROP_REQUEST_CODE = 99;

    public static void clearImageCache() {
        // Deleting any old file matters because the crop-result branch treats an existing file at
        // imagePath as proof of a fresh crop. Any failure is logged and ignored.
        if (imagePath == null) imagePath = Environment.getExternalStorageDirectory().getPath() + TEMP_PHOTO_FILE;
        try {
            File clearFilePath = new File(imagePath);
            if (clearFilePath.exists()) {
                clearFilePath.delete();
            }
        } catch (Exception exp) {
            Log.d("Unity", exp.toString());
        }

    }

    public static void requestAlbum(Activity activity) {
        // Runs first so that imagePath is set and no stale file remains before the picker opens.
        clearImageCache();

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);

            // A pickType of 3 asks for mp4 videos; any other value asks for images from external
            // media.
            if (pickType == 3) {
                intent.setType(VIDEO_MP4);
                activity.startActivityForResult(intent, VIDEO_ALBUM_REQUEST_CODE);
            } else {
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                activity.startActivityForResult(intent, ALBUM_REQUEST_CODE);
            }

        } catch (Exception exp) {
            Log.d("requestAlbum failed:", exp.toString());
        }
    }

    public static void requestCamera(Activity activity) {
        // Must run before the uri is built, because it supplies imagePath when that is still null.
        clearImageCache();

        try {
            Uri uri = Uri.parse("file:///" + imagePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera writes the full-size photo to imagePath, and the CAMERA branch of
            // onActivityResult later reads it from there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            // Only the request code differs: a pickType of 1 uses CAMERA_FRONT_REQUEST_CODE, and
            // any other value uses CAMERA_REAR_REQUEST_CODE.
            if (pickType == 1)
                activity.startActivityForResult(intent, CAMERA_FRONT_REQUEST_CODE);
            else
                activity.startActivityForResult(intent, CAMERA_REAR_REQUEST_CODE);
        } catch (Exception exp) {
            Log.d("requestCamera failed:", exp.toString());
        }

    }

    /**
     * Expects imagePath to be set already, normally by requestAlbum or requestCamera, because the
     * crop is written there.
     */
    public static void requestCrop(Activity activity, Uri imageUri) {

        try {
            Uri uri = Uri.parse("file:///" + imagePath);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, IMAGE_UNSPECIFIED);
            intent.putExtra("crop", "true");
            //视情况自定义此处的XY比例，以满足需求
            if (outputImageWidth == outputImageHeight) {
                intent.putExtra("aspectX", 999);
                intent.putExtra("aspectY", 1000);
            } else {
                intent.putExtra("aspectX", outputImageWidth);
                intent.putExtra("aspectY", outputImageHeight);
            }
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);

            intent.putExtra("outputX", outputImageWidth);
            intent.putExtra("outputY", outputImageHeight);
            // With return-data off, the cropped image comes back only through the EXTRA_OUTPUT
            // file, which is why the crop-result branch checks imagePath.
            intent.putExtra("return-data", false);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        } catch (Exception exp) {
            Log.d("requestAlbum failed:", exp.toString());
        }

    }

    /**
     * Decodes bounds only, without allocating pixels, and accepts images of up to 16 * 1024 * 1024
     * = 16,777,216 pixels.
     */
    private static boolean checkImageSize(Activity activity, Uri imageUri) {
        boolean bSupportImage = true;
        try {
            InputStream input = activity.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();
            Log.d(TAG, imageUri.toString() + ", checkImageSize:" + onlyBoundsOptions.outWidth + ", " + onlyBoundsOptions.outHeight);
            // For example, 4000x3000 is 12,000,000 pixels and passes, while 5000x4000 is
            // 20,000,000 pixels and is rejected.
            if (onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight > (16 * 1024 * 1024)) {
                bSupportImage = false;
            }

        } catch (Exception exp) {
            Log.d("checkImageSize failed", imageUri.toString());
            // An unreadable uri or stream counts as unsupported, so the caller reports it as too
            // large.
            return false;
        }

        return bSupportImage;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        Log.d(TAG, "UnityActivity: onActivityResult(" + requestCode + ", " +
                resultCode + ", " + data);
        // Request codes not listed here fall through with no action and no callback.
        switch (requestCode) {
            case CROP_REQUEST_CODE:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                Log.d(TAG, "相册裁剪成功");
                Log.d(TAG, "裁剪以后 [ " + data + " ], path:" + imagePath);
                // The crop goes to imagePath, so a crop with RESULT_OK and no data still counts when
                // that file is there; else it is dropped without a callback.
                if (data == null && !new File(imagePath).exists()) {
                    break;
                } else {
                    if (openGalleryCallback != null) {
                        openGalleryCallback.onResult(0, imagePath);
                    }

                }

                break;
            case PHOTO_LIB_REQUEST_CODE:
                break;

            case CAMERA_FRONT_REQUEST_CODE:
            case CAMERA_REAR_REQUEST_CODE:

                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                Log.d(TAG, "相机, 开始裁剪:" + imagePath + ", output size:" + outputImageWidth + "," + outputImageHeight);

                // The camera wrote its image to imagePath (see requestCamera).
                Uri imageUri = Uri.fromFile(new File(imagePath));

                if (checkImageSize(activity, imageUri)) {
                    requestCrop(activity, imageUri);
                } else {
                    Log.d(TAG, "相片太大了，无法裁剪");
                    openGalleryCallback.onResult(-2, "");
                }

                break;

            case ALBUM_REQUEST_CODE:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                Log.d(TAG, "相册，开始裁剪");
                Log.d(TAG, "相册 [ " + data + " ]");
                if (data == null) {
                    Log.i(TAG, "相册 没有返回数据！！");
                    break;
                } else {
                    // The picked image's content uri is passed straight to the crop, and the crop
                    // output still goes to imagePath.
                    if (checkImageSize(activity, data.getData())) {
                        requestCrop(activity, data.getData());
                    } else {
                        Log.d(TAG, "相片太大了，无法裁剪");
                        openGalleryCallback.onResult(-2, "");
                    }

                }
                break;
            // Video picks end here, so no callback is made for them.
            case VIDEO_ALBUM_REQUEST_CODE:
                break;

        }
    }
}
