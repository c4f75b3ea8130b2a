/*
 * Covers the media and input handlers through HandlerHost: QR code generation checked by decoding
 * the PNG with ZXing, recording, playback, volume, the text-input dialog and two channel-config
 * values. Playback and the dialog report through callbacks, which are read after idling the main
 * looper. Robolectric shadows supply the media info and the dialog under test.
 */
package com.fenrelia.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaHandlersTest extends HandlerHost {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        // The text mixes query characters with non-ASCII characters, so the decoded result shows
        // that the encoding survives the round trip.
        String text = "http://127.0.0.1/gift?id=7&name=礼包";
        String png = path("qr/q.png");
        // The size of 300 becomes the bitmap width checked below.
        assertEquals("true", call(602, json("text", text, "size", 300, "path", png)));
        byte[] bytes = Files.readAllBytes(Paths.get(png));
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        assertEquals(300, w);
        int[] pixels = new int[w * h];
        // getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(text, new QRCodeReader().decode(binary).getText());
        // Without text, no code can be made, so the call is refused.
        assertEquals("false", call(602, json("path", png)));
    }

    @Test
    public void recordingPlaybackAndVolume() throws Exception {
        String voice = path("v/voice.m4a");
        // Code 401 gives the recording path, and gives "false" before any recording has started. A
        // second 400 while recording is refused.
        assertEquals("false", call(401, ""));
        assertEquals("true", call(400, json("path", voice)));
        assertEquals("false", call(400, json("path", voice)));
        assertEquals(voice, call(401, ""));

        // Robolectric's recorder writes no audio and its player needs the length of what it plays
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[64]);
        }
        // The media info gives the file a 500 ms duration and no preparation delay. Advancing the
        // looper one second below therefore runs playback to its end, and callback 402 carries the
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertEquals("true", call(402, json("path", voice)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(voice, callback(402));
        // Once the one-second advance has passed the clip's end, 403 answers "false". A missing
        // file is refused outright.
        assertEquals("false", call(403, ""));
        assertEquals("false", call(402, json("path", path("none.m4a"))));

        // The volume reads back as set; an empty payload is refused.
        assertEquals("true", call(406, json("volume", 7)));
        assertEquals("7", call(407, ""));
        assertEquals("false", call(406, ""));
    }

    @Test
    public void keyboardInputTellsTheGame() throws Exception {
        assertEquals("false", call(703, ""));
        // maxLength 5 cuts "hi" plus " there" to "hi th", the text both callbacks report below.
        assertEquals("true", call(700, json("text", "hi", "maxLength", 5)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected view tree: the content frame's first child is a row holding the EditText at
        // index 0 and a button at index 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        EditText edit = (EditText) row.getChildAt(0);

        edit.append(" there");
        assertEquals("hi th", callback(702));
        edit.performClick();
        assertEquals("hi th", callback(705));
        // Code 702 replaces the field's text, and the change is reported back under 702.
        assertEquals("true", call(702, "bye"));
        assertEquals("bye", callback(702));
        // Clicking the button reports the current text under 703 and closes the dialog.
        row.getChildAt(1).performClick();
        assertEquals("bye", callback(703));
        assertFalse(dialog.isShowing());

        // An empty JSON object still opens the dialog.
        assertEquals("true", call(700, "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Code 707 closes the dialog and reports empty data. With no dialog left open, a second
        // 707 is refused.
        assertEquals("true", call(707, ""));
        assertEquals("", callback(707));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("false", call(707, ""));
    }

    @Test
    public void notifyIdAndKeyComeFromTheChannelConfig() {
        assertEquals("1", call(307, ""));
        assertEquals("local", call(308, ""));
    }
}
