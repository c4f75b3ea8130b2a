/*
 * Cuts one image file into the rectangles listed under "pixels" and reports the saved piece paths
 * through the callback. tick builds one Rectangle per entry, decodes the file, passes the list to
 * CropUtils.split and then CropUtils.save, and finishes before it returns; buildCallback shapes
 * every report.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.handlers.H0000;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按照像素结果集，切割图片
 * <p>
 * 参数：json
 * {"path":"/sdcard/Pictures/capture/screenshot.jpg","pixels":[{"left": 960, "top": 794, "width": 720, "height": 88},{"left": 463, "top": 1858, "width": 300, "height":100}]}
 */

public class CropPictureFromPixel_0801 extends H0000 {

    @Override
    protected String tick(String param) {

        JSONObject jsonObject = str2Json(param);
        String path = getJValue(jsonObject, "path", "");
        JSONArray pixels = getJArray(jsonObject, "pixels", new JSONArray());
        // An absent or empty "pixels" array ends here with result -1, and this is the only path
        // that returns error().
        if (pixels.length() == 0) {
            callback(buildCallback(-1, "没有切割", path));
            return error();
        }

        try {
            ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();
            for (int i = 0; i < pixels.length(); i++) {
                JSONObject item = pixels.getJSONObject(i);
                // Each entry needs all four integer keys; a missing or non-numeric key throws and
                // is reported with result 0.
                rectangles.add(Rectangle.buildRectangle(item.getInt("left"), item.getInt("top"), item.getInt("width"), item.getInt("height")));
            }

            Bitmap origin = BitmapFactory.decodeFile(path);
            ArrayList<ImagePiece> imageList = CropUtils.split(origin, rectangles);
            String[] saved = CropUtils.save(path, imageList);

            callback(buildCallback(1, "success", saved));
            origin.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            callback(buildCallback(0, e.getLocalizedMessage(), path));
        }

        // Success is returned after a failure too, so the caller learns the outcome only from the
        // callback's result code.
        return success();
    }

    private JSONObject buildCallback(int code, String msg, String... paths) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            // filePaths holds the array's text, e.g. ["/a.jpg"], not a nested array; a failure
            // passes the source path as its only element.
            json.put("filePaths", new JSONArray(paths).toString());
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
