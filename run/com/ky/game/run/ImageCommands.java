package com.ky.game.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.fenrelia.crop.CropActivity;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.unitylibs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Line commands for the image handlers (0800-0806), registered by GameSession.commands():
 * `image <path> <w>*<h>` writes a noisy picture (PNG or JPEG by the suffix), as a camera would;
 * `show <path>` prints a picture's size and bytes;
 * `result <resultCode> [path]` answers the activity that the game started last for a result (the
 * camera or the gallery) with resultCode (-1 OK, 0 cancelled) and path's file as the picked picture;
 * `crop` opens the crop screen that the game started, confirms it and hands its result to the game.
 */
final class ImageCommands {

    static void register(Map<String, Consumer<String>> commands, Supplier<Activity> game) {
        commands.put("image", rest -> {
            // Splits on spaces and on '*'. "a.png 4*3" gives [a.png, 4, 3].
            String[] a = rest.trim().split("\\s+|\\*");
            int w = Integer.parseInt(a[1]), h = Integer.parseInt(a[2]);
            // One int per pixel: 4*3 gives 12.
            int[] pixels = new int[w * h];
            // A fixed seed gives the same pixels, and so the same file, for the same size on every
            // run.
            Random random = new Random(1);
            // Sets the alpha byte, so every pixel is opaque.
            for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | 0xFF000000;
            new File(a[0]).getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(a[0])) {
                // The format comes from the text after the last dot. Quality 90 applies to JPEG;
                // PNG ignores it.
                Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(CropUtils.format(a[0].substring(a[0].lastIndexOf('.') + 1)), 90, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            show(a[0]);
        });
        commands.put("show", rest -> show(rest.trim()));
        commands.put("result", rest -> {
            String[] a = rest.trim().split("\\s+");
            // Takes that started activity off the queue. Null if the game started none, which
            // fails the line.
            IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
            System.out.println("result for " + started.intent + " (request " + started.requestCode + ")");
            // Without a path the data is null, as from a cancelled screen.
            Intent data = a.length > 1 ? new Intent().setData(Uri.fromFile(new File(a[1]))) : null;
            shadowOf(game.get()).receiveResult(started.intent, Integer.parseInt(a[0]), data);
        });
        commands.put("crop", rest -> {
            IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
            CropActivity screen = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
            // Robolectric draws nothing by itself; the overlay reports its window when drawn.
            android.view.View root = screen.getWindow().getDecorView();
            // The window is drawn once into a bitmap of its own size, so the overlay learns its
            // bounds before the confirm click.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            screen.findViewById(R.id.fenrelia_crop_confirm).performClick();
            System.out.println("crop screen (" + started.intent.getStringExtra("shape") + ") -> " + shadowOf(screen).getResultCode());
            shadowOf(game.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        });
    }

    /**
     * Only the bounds are decoded; the pixels are not loaded.
     */
    private static void show(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        System.out.println(path + ": " + o.outWidth + "*" + o.outHeight + ", " + new File(path).length() + " bytes");
    }
}
