/*
 * Shows a picture under a fixed crop window, lets the user drag it with one finger and pinch-zoom
 * it with two, and on confirm draws the part inside the window into a new bitmap that is
 * compressed and written out. The overlay reports the window through onDrawComplete, whose first
 * call also fits the image to it. Gestures, that fit and confirm all work on the one shared
 * matrix. ImageUtil's parameters must be set before launch. The result is RESULT_OK, or
 * RESULT_CANCELED with a "msg" extra.
 */
package com.fenrelia.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.crop.widget.BaseCropView;
import com.fenrelia.unitylibs.R;

import java.io.InputStream;

/**
 * 裁剪界面：拖动、双指缩放图片，确定后把窗口内的部分按 ImageUtil 的参数保存
 */
public class CropActivity extends Activity implements BaseCropView.OnDrawCompleteListener, View.OnTouchListener {

    /**
     * Image-to-view transform: gestures post onto it, the first window report resets it, and
     * confirm copies it as the start of the output mapping.
     */
    private final Matrix matrix = new Matrix();
    private ImageView image;
    private Bitmap bitmap;
    /**
     * Crop window in view coordinates from the latest overlay report; it stays null until the
     * first report, which is how onDrawComplete knows to place the image.
     */
    private RectF window;
    private ScaleGestureDetector scaleDetector;
    /**
     * Position of the previous touch event, so each single-finger move drags by the distance since
     * that event.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenrelia_crop);
        image = findViewById(R.id.fenrelia_crop_image);
        // A load failure ends the activity at once with RESULT_CANCELED, before touch handling or
        // the overlay are set up.
        try {
            bitmap = load();
        } catch (Exception e) {
            finish(e);
            return;
        }
        image.setImageBitmap(bitmap);
        image.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers fixed, and
                // postScale composes it after any earlier pan or zoom.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                image.setImageMatrix(matrix);
                return true;
            }
        });

        // Only the exact extra "circular" picks the circle overlay; a missing or different value
        // picks the rectangle.
        boolean circular = "circular".equals(getIntent().getStringExtra("shape"));
        BaseCropView overlay = findViewById(circular ? R.id.fenrelia_crop_circle : R.id.fenrelia_crop_rectangle);
        overlay.setVisibility(View.VISIBLE);
        overlay.listenerComplete = this;

        findViewById(R.id.fenrelia_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.fenrelia_crop_confirm).setOnClickListener(v -> confirm());
    }

    private Bitmap load() throws Exception {
        Bitmap loaded;
        // The stream is opened twice because decoding consumes the first one, and the EXIF read
        // needs the data from its start.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            loaded = BitmapFactory.decodeStream(in);
        }
        if (!"1".equals(ImageUtil.getInstance().isRotate)) return loaded;
        int orientation;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Matrix rotate = new Matrix();
        // Flipped and other EXIF values fall to 0; with 90 or 270 the new bitmap swaps its sides,
        // so 4000x3000 becomes 3000x4000.
        rotate.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        return Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth(), loaded.getHeight(), rotate, true);
    }

    /**
     * The first report of the window places the image so that it just covers the window, centred.
     */
    @Override
    public void onDrawComplete(RectF rect) {
        boolean first = window == null;
        window = new RectF(rect);
        // Later reports only refresh window, so redraws never undo the user's pan and zoom.
        if (!first) return;
        // The larger factor makes the image cover the window: a 600x600 window centred at (540,
        // 960) and a 1200x800 bitmap give scale max(0.5, 0.75) = 0.75, image 900x600, offset (90,
        // 660).
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2, rect.centerY() - bitmap.getHeight() * scale / 2);
        image.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event; panning applies only with one pointer, so a pinch does
        // not also drag.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            image.setImageMatrix(matrix);
        }
        // Updated on every event, including the first touch, so a drag starts from where the
        // finger went down and not from an old position.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the whole gesture so that the move events keep arriving.
        return true;
    }

    /**
     * Draws the window's part of the image into a bitmap of the set size, brings it under the set
     * weight and saves it; the result goes back to the activity that started this one.
     */
    private void confirm() {
        ImageUtil util = ImageUtil.getInstance();
        try {
            Bitmap out = Bitmap.createBitmap(util.size[0], util.size[1], Bitmap.Config.ARGB_8888);
            // Copied so the on-screen matrix is left as it is; the window centre is then moved to
            // the origin, scaled, and moved to the output centre.
            Matrix toOut = new Matrix(matrix);
            // The window's centred part with the output's proportions, scaled by one factor
            float scale = Math.max(out.getWidth() / window.width(), out.getHeight() / window.height());
            // For a 300x200 output and a 600x600 window, scale = max(0.5, 0.33) = 0.5, so the
            // output shows the middle 600x400 view pixels of the window and drops 100 at top and
            // bottom.
            toOut.postTranslate(-window.centerX(), -window.centerY());
            toOut.postScale(scale, scale);
            toOut.postTranslate(out.getWidth() / 2f, out.getHeight() / 2f);
            new Canvas(out).drawBitmap(bitmap, toOut, new Paint(Paint.FILTER_BITMAP_FLAG));
            // util.format goes to both the compression and the save, with util.maxKb as the size
            // limit.
            out = KYPlatform.obtainPictureUtils().compressImage(out, util.maxKb, util.format);
            CropUtils.saveMyBitmap(util.savePath, out, util.format);
            // No data intent is returned; the caller finds the picture at ImageUtil's savePath.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            // Any failure while drawing, compressing or saving ends the screen with
            // RESULT_CANCELED.
            finish(e);
        }
    }

    /**
     * The message is the exception's toString, its class name followed by any detail message.
     */
    private void finish(Exception e) {
        setResult(RESULT_CANCELED, new Intent().putExtra("msg", e.toString()));
        finish();
    }
}
