/*
 * Drives the image handlers through KYPlatform.handle against real PNG files in the game
 * activity's external files directory, and reads each handler's answer back from standard output.
 * Each test writes noisy PNGs of chosen sizes and calls a code. It then uses answer to idle the
 * main looper until a callback line for that code appears, and decodes that line's data field.
 * Camera, gallery and crop flows are completed by taking the started intent from the game
 * activity's shadow and feeding a result back with receiveResult. setUp redirects System.out
 * before the activity is built, so every callback lands in the buffer that call clears.
 */
package com.fenrelia.handlers.image0800;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.CropActivity;
import com.fenrelia.crop.ImageCropper;
import com.fenrelia.crop.widget.CropRectangleView;
import com.fenrelia.unitylibs.R;
import com.ky.game.MainGameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;

/** Codes 0800 to 0806 through KYPlatform's entry, and ImageCropper through its activity-result path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    /**
     * Holds everything printed during a test; answer searches it for callback lines, so it must
     * stay the current System.out until tearDown.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private MainGameActivity game;
    private File dir;

    @Before
    public void setUp() {
        // The autoflush flag pushes each println straight into the buffer, so answer can see lines
        // written from other threads.
        System.setOut(new PrintStream(out, true));
        game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // All PNG inputs and outputs of these tests live here, and savePicture's failure case also
        // points into it.
        dir = game.getExternalFilesDir(null);
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String call(int code, String data) {
        // Clearing first keeps answer from picking up a stale callback from an earlier call with
        // the same code, as happens when 801 is called three times in a row.
        out.reset();
        return KYPlatform.getInstance().handle(code, data);
    }

    /** The data of the latest callback for code, waiting for handlers that answer from a thread. */
    private JSONObject answer(int code) throws Exception {
        // Gives up after 200 rounds of a 20 ms sleep, about four seconds plus the time spent
        // idling.
        for (int i = 0; i < 200; i++) {
            // Runs work posted to the main thread, so handlers that answer through the main looper
            // get to print before the buffer is searched.
            shadowOf(Looper.getMainLooper()).idle();
            String[] lines = out.toString().split("\n");
            // Scans from the last line back, so the newest callback for the code wins.
            for (int j = lines.length - 1; j >= 0; j--) {
                // The trailing comma pins the whole code: without it, asking for 80 would also
                // match a line starting {"code":800.
                int at = lines[j].indexOf("{\"code\":" + code + ",");
                // The callback's data is itself a JSON string, so it is parsed twice: first the
                // envelope from the match onward, then its data field.
                if (at >= 0) return new JSONObject(new JSONObject(lines[j].substring(at)).getString("data"));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no callback for " + code);
    }

    /** A noisy PNG (noise does not compress) of w x h. */
    private String png(String name, int w, int h) throws Exception {
        int[] pixels = new int[w * h];
        // The generator is seeded with the width, so a given size yields the same pixels on every
        // run.
        Random random = new Random(w);
        // Setting the top byte makes every pixel fully opaque; random RGB does not compress, so
        // the file-size limits in 803 and 805 force real shrinking.
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | 0xFF000000;
        File file = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file.getPath();
    }

    private static void assertSize(String path, int w, int h) {
        Bitmap b = BitmapFactory.decodeFile(path);
        // Comparing "WxH" strings makes a failure show both dimensions at once.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void cropsByPixelsAndByScale() throws Exception {
        String path = png("a.png", 101, 60);
        // Output pieces are named after the input without its extension, plus _index.png.
        String base = path.replace(".png", "");
        // The two rectangles tile the 101x60 image: 40 wide from the left, then 61 wide starting
        // at 40, ending exactly at 101.
        String rects = "[{left:0,top:0,width:40,height:60},{left:40,top:10,width:61,height:50}]";
        // The synchronous "true" only means the request was accepted; the outcome arrives in the
        // callback.
        assertEquals("true", call(801, "{path:'" + path + "',pixels:" + rects + "}"));
        JSONObject r = answer(801);
        assertEquals(1, r.getInt("result"));
        assertEquals(new JSONArray().put(base + "_0.png").put(base + "_1.png").toString(), r.getString("filePaths"));
        assertSize(base + "_1.png", 61, 50);

        // Without pixels the call returns "false" and the callback reports -1.
        assertEquals("false", call(801, "{path:'" + path + "'}"));
        assertEquals(-1, answer(801).getInt("result"));
        // This rectangle runs from 90 to 130, past the 101-pixel width, and the callback reports
        // 0.
        call(801, "{path:'" + path + "',pixels:[{left:90,top:0,width:40,height:60}]}");
        assertEquals(0, answer(801).getInt("result"));

        // Cut points: 0.5 of 101 rounds to 51, the closing 1 is added, so the pieces meet at the edge.
        assertEquals("true", call(802, "{path:'" + path + "',scaleX:[0.5]}"));
        assertEquals(2, new JSONArray(answer(802).getString("filePaths")).length());
        assertSize(base + "_0.png", 51, 60);
        assertSize(base + "_1.png", 50, 60);
        // Missing scaleX also returns "false", but the callback reports 0 here, unlike 801's -1.
        assertEquals("false", call(802, "{path:'" + path + "'}"));
        assertEquals(0, answer(802).getInt("result"));
    }

    @Test
    public void screenCaptureScalesAndCompressesUnderTheWeight() throws Exception {
        String path = png("s.png", 400, 400);
        // size is read as width*height and fileSize in kilobytes, matching the 20 * 1024 byte
        // check below.
        call(805, "{path:'" + path + "',size:'200*100',fileSize:20}");
        assertEquals(1, answer(805).getInt("result"));
        Bitmap b = BitmapFactory.decodeFile(path);
        // Both bounds are strict, so the 400x400 square must end up under 200 wide and under 100
        // high.
        assertTrue(b.getWidth() < 200 && b.getHeight() < 100);
        assertTrue(new File(path).length() <= 20 * 1024);

        call(805, "{}");
        // An empty request is answered with -3.
        assertEquals(-3, answer(805).getInt("result"));
    }

    @Test
    public void savePictureCopiesIntoPictures() throws Exception {
        String path = png("p.png", 10, 10);
        assertEquals("true", call(806, "{path:'" + path + "'}"));
        // The copy is expected in a Fenrelia folder under the public Pictures directory, keeping
        // the file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fenrelia/p.png");
        assertEquals(saved.getPath(), answer(806).getString("newPath"));
        // Equal length is taken to mean the bytes were copied as they are, not re-encoded.
        assertEquals(new File(path).length(), saved.length());

        assertEquals("false", call(806, "{path:'" + dir + "/none.png'}"));
        // On a missing source, result is read as the string "-1".
        assertEquals("-1", answer(806).getString("result"));
    }

    @Test
    public void obtainPictureFromCameraAndGallery() throws Exception {
        // The cam subdirectory does not exist beforehand.
        String shot = dir + "/cam/shot.jpg";
        assertEquals("true", call(800, "{type:'camera',path:'" + shot + "'}"));
        IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(712010, camera.requestCode);
        // Stands in for the camera writing the photo before it reports RESULT_OK; createNewFile
        // only succeeds if the handler already created the cam directory.
        assertTrue(new File(shot).createNewFile());
        // No result data is passed, since the capture writes straight to the path given in the
        // request.
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject r = answer(800);
        assertEquals(1, r.getInt("result"));
        assertEquals(shot, r.getString("filePaths"));
        assertEquals("camera", r.getString("type"));

        String picked = png("g.png", 20, 20), copy = dir + "/copy.png";
        call(800, "{type:'photo',path:'" + copy + "'}");
        Intent gallery = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The result carries a file URI to the picked PNG; the handler copies it to the requested
        // path, so the two lengths must match.
        shadowOf(game).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        assertEquals(copy, answer(800).getString("filePaths"));
        assertEquals(new File(picked).length(), new File(copy).length());

        call(800, "{type:'photo',path:'" + copy + "'}");
        // A cancelled pick is reported as -1.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(-1, answer(800).getInt("result"));
        // An unknown type is refused synchronously.
        assertEquals("false", call(800, "{type:'video'}"));
    }

    @Test
    public void iconCropsToTheSizeAndUnderTheWeight() throws Exception {
        String icon = dir + "/icon/i.jpg";
        // fileSize is given as a string here, where 805 took a number.
        assertEquals("true", call(803, "{type:'photo',path:'" + icon + "',size:'120*80',fileSize:'6'}"));
        Intent gallery = shadowOf(game).getNextStartedActivity();
        shadowOf(game).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png("big.png", 400, 300)))));
        // Idling lets the handler's response to the gallery result start the crop activity before
        // it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(712030, crop.requestCode);

        // The crop screen is built from the captured intent, apart from the game activity.
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, crop.intent).setup();
        CropActivity screen = controller.get();
        View circle = screen.findViewById(R.id.fenrelia_crop_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // Drawing into a real bitmap exercises the circle view's drawing under native graphics.
        circle.draw(new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888)));
        // the rectangle's window in a landscape view: the shorter side's square, centred, less the side borders
        CropRectangleView rectangle = screen.findViewById(R.id.fenrelia_crop_rectangle);
        RectF[] window = new RectF[1];
        // A one-slot array lets the listener hand the computed window back to the test.
        rectangle.listenerComplete = rect -> window[0] = rect;
        rectangle.layout(0, 0, 600, 300);
        rectangle.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        // In the 600x300 view the shorter side is 300, so the centred square spans 150 to 450;
        // taking 6 off each side gives 156 to 444.
        assertEquals(new RectF(156, 0, 444, 300), window[0]);
        screen.findViewById(R.id.fenrelia_crop_confirm).performClick();
        assertTrue(screen.isFinishing());
        // The two activities are not linked, so the crop screen's result code is handed to the
        // game by hand.
        shadowOf(game).receiveResult(crop.intent, shadowOf(screen).getResultCode(), null);

        JSONObject r = answer(803);
        assertEquals(1, r.getInt("result"));
        assertEquals(icon, r.getString("filePaths"));
        Bitmap b = BitmapFactory.decodeFile(icon);
        assertTrue(b.getWidth() < 120 && b.getHeight() < 80);
        assertTrue(new File(icon).length() <= 6 * 1024);

        assertEquals("false", call(803, "{type:'photo'}"));
        // A request without a path returns "false" and calls back -1.
        assertEquals(-1, answer(803).getInt("result"));
        call(803, "{type:'video',path:'" + icon + "'}");
        // A non-photo type with a path calls back -2.
        assertEquals(-2, answer(803).getInt("result"));
    }

    @Test
    public void imageCropperRoutesResultsByRequestCode() throws Exception {
        final Object[] got = new Object[2];
        // The callback is static, so the test replaces it and records the status and path it
        // receives.
        ImageCropper.openGalleryCallback = (status, path) -> { got[0] = status; got[1] = path; };
        ImageCropper.clearImageCache();
        KYPlatform platform = KYPlatform.getInstance();

        // A gallery result pointing at a readable file makes ImageCropper start the system crop
        // action.
        platform.onActivityResult(ImageCropper.ALBUM_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png("c.png", 10, 10)))));
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(ImageCropper.CROP_REQUEST_CODE, crop.requestCode);

        // A crop result without an intent does not reach the callback.
        platform.onActivityResult(ImageCropper.CROP_REQUEST_CODE, Activity.RESULT_OK, null);
        assertNull(got[0]);
        platform.onActivityResult(ImageCropper.CROP_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        // An empty intent counts as success: status 0 with the path held in
        // ImageCropper.imagePath.
        assertArrayEquals(new Object[]{0, ImageCropper.imagePath}, got);

        platform.onActivityResult(ImageCropper.ALBUM_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir, "none.png"))));
        // A gallery result pointing at a missing file reports -2 with an empty path.
        assertArrayEquals(new Object[]{-2, ""}, got);
    }
}
