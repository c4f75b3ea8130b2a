/*
 * Splits an image into a grid whose column and row boundaries are fractions of its width and
 * height, then saves the pieces and reports their paths through the callback. tick parses the
 * "scaleX" and "scaleY" arrays into lists and makes sure each list ends at 1.0. It then hands
 * decoding, the rectangle math and saving to a background thread, so it returns before the work
 * ends.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.handlers.H0000;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按比率切割图片
 * <p>
 * 参数：json
 */

public class CropPictureFromScale_0802 extends H0000 {

    @Override
    protected String tick(String param) {
        final JSONObject jsonObject = str2Json(param);
        final String path = getJValue(jsonObject, "path", "");
        JSONArray scaleXArray = getJArray(jsonObject, "scaleX", new JSONArray());
        JSONArray scaleYArray = getJArray(jsonObject, "scaleY", new JSONArray());

        // The call is refused only when both arrays are empty; if just one is empty, its list
        // later becomes [1.0], a single full-span band in that direction.
        if (scaleXArray.length() == 0 && scaleYArray.length() == 0) {
            callback(buildCallback(0, "没有切割", path));
            return error();
        }
        final ArrayList<Double> xs = parseJSONArray(scaleXArray);
        final ArrayList<Double> ys = parseJSONArray(scaleYArray);

        //最后一个比率，必须为1 否则无法识别正确
        if (xs.size() == 0 || xs.get(xs.size() - 1) != 1) {
            xs.add(1.0);
        }
        if (ys.size() == 0 || ys.get(ys.size() - 1) != 1) {
            ys.add(1.0);
        }

        // The runnable captures the lists, so decoding and saving happen off the calling thread
        // and the result arrives only through callback.
        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap origin = BitmapFactory.decodeFile(path);
                    int width = origin.getWidth();
                    int height = origin.getHeight();

                    ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();
                    print("width:" + width + "\t height:" + height);

                    //-----------------------计算每块的坐标
                    for (int y = 0; y < ys.size(); y++) {
                        for (int x = 0; x < xs.size(); x++) {

                            // Each ratio marks an end boundary, so a piece starts where the
                            // previous piece in that direction ended, or at 0 for the first.
                            double xStart = x == 0 ? 0 : xs.get(x - 1);
                            double yStart = y == 0 ? 0 : ys.get(y - 1);

                            double startX = width * xStart;//左上x
                            double startY = height * yStart;//左上y
                            // For width 1000 and xs [0.3, 1.0], the second piece has startX 300
                            // and width 700.
                            double pieceWidth = width * xs.get(x) - startX; //块宽
                            double pieceHeight = height * ys.get(y) - startY; //块高

                            rectangles.add(Rectangle.buildRectangle(startX, startY, pieceWidth, pieceHeight));
                            print(String.format("startX = %s , startY = %s ,pieceWidth = %s ,pieceHeight = %s", startX, startY, pieceWidth, pieceHeight));
                        }
                    }

                    ArrayList<ImagePiece> imageList = CropUtils.split(origin, rectangles);
                    String[] saved = CropUtils.save(path, imageList);
                    callback(buildCallback(1, "success", saved));
                    origin.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback(buildCallback(0, e.getLocalizedMessage(), path));
                }
            }
        });

        // Returned as soon as the task is handed off, whatever the outcome of the crop.
        return success();
    }

    private JSONObject buildCallback(int code, String msg, String... paths) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("filePaths", new JSONArray(paths).toString());
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads entries as doubles in order; the first entry that cannot be read ends the loop and
     * keeps the values before it, so [0.5, "x", 0.8] gives [0.5].
     */
    public ArrayList<Double> parseJSONArray(JSONArray array) {
        ArrayList<Double> result = new ArrayList<Double>();
        try {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getDouble(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
