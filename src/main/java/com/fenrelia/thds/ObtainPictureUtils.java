package com.fenrelia.thds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fenrelia.crop.utils.CropUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 调用系统相机、相册获取图片。结果由 KYPlatform.onActivityResult 转来，通知每个监听者
 */
public class ObtainPictureUtils extends BaseUtils {

    /**
     * onActivityResult answers only these five codes, so they must not clash with other request
     * codes the activity uses.
     */
    public static final int CAMERA = 712010;
    public static final int CAMERA_CROP = 712011;
    public static final int PHOTO = 712020;
    public static final int PHOTO_CROP = 712021;
    public static final int CROP = 712030;

    public interface OnObtainPictureListener {
        void onCallback(int resultCode, int requestCode, Uri uri, String path, String msg);
    }

    private final ArrayList<OnObtainPictureListener> listeners = new ArrayList<OnObtainPictureListener>();
    /**
     * The file of the running request: the camera writes it, a picked picture is copied to it.
     */
    private String path;

    public void addListener(OnObtainPictureListener listener) {
        listeners.add(listener);
    }

    public void openCamera(String path) {
        openCamera(path, CAMERA);
    }

    public void openCameraAndCrop(String path) {
        openCamera(path, CAMERA_CROP);
    }

    public void openPhoto(String path) {
        openPhoto(path, PHOTO);
    }

    public void openPhotoAndCrop(String path) {
        openPhoto(path, PHOTO_CROP);
    }

    private void openCamera(String path, int requestCode) {
        // Creates the parent folder so the camera app has somewhere to write.
        new File(path).getParentFile().mkdirs();
        // The camera app may write only through a content URI, which the manifest's FileProvider serves.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fenrelia.files", new File(path));
        start(path, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    private void openPhoto(String path, int requestCode) {
        start(path, new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), requestCode);
    }

    private void start(String path, Intent intent, int requestCode) {
        // One request at a time: a new start overwrites the path of any request still open.
        this.path = path;
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Answers only this class's request codes. A picked picture is first copied to the request's
     * path; a failed copy is reported like a cancel, with its error as msg.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAMERA && requestCode != CAMERA_CROP && requestCode != PHOTO
                && requestCode != PHOTO_CROP && requestCode != CROP) return;

        // Without a "msg" extra, a result that is not OK reports "cancel".
        String msg = data != null && data.hasExtra("msg") ? data.getStringExtra("msg") : "cancel";
        if (resultCode == Activity.RESULT_OK) {
            msg = "success";
            // A camera result is already in path; only a picked picture is copied from its content
            // URI.
            if (requestCode == PHOTO || requestCode == PHOTO_CROP) {
                try (InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } catch (Exception e) {
                    // A failed copy becomes a cancel, so listeners get no URI.
                    resultCode = Activity.RESULT_CANCELED;
                    msg = e.toString();
                }
            }
        }
        // The URI points at the local file, not at the picked content URI.
        Uri uri = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(path)) : null;
        // Iterates over a copy, so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnObtainPictureListener listener : new ArrayList<OnObtainPictureListener>(listeners)) {
            listener.onCallback(resultCode, requestCode, uri, path, msg);
        }
    }

    public Bitmap zoomImage(Bitmap bitmap, int width, int height) {
        // Passing true smooths the scaled image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Encodes in the suffix's format at CropUtils.QUALITY and, while that is over maxKb, shrinks the
     * sides (to at least 1 pixel), so the limit holds for PNG too.
     */
    public Bitmap compressImage(Bitmap bitmap, int maxKb, String suffix) {
        // long keeps large limits from overflowing: 2048 KB gives 2,097,152 bytes.
        long max = maxKb * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(CropUtils.format(suffix), CropUtils.QUALITY, out);
        while (out.size() > max && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            // Size follows area, which is the side squared, so the square root of the size ratio
            // aims straight at the limit. Capping at 0.9 makes every pass shrink by at least 10%;
            // for example, 400 KB against a 100 KB limit gives a scale of 0.5.
            double scale = Math.min(0.9, Math.sqrt((double) max / out.size()));
            // Each side stays at least 1 pixel, so a 1x1 image ends the loop even when it is still
            // over the limit.
            bitmap = zoomImage(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)));
            out.reset();
            bitmap.compress(CropUtils.format(suffix), CropUtils.QUALITY, out);
        }
        // May be a new, smaller bitmap than the one passed in.
        return bitmap;
    }
}
