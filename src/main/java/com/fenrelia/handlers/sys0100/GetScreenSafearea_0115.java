package com.fenrelia.handlers.sys0100;

import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.display.DisplayDirection;
import com.fenrelia.thds.display.DisplayInfoUtils;

import org.json.JSONObject;

public class GetScreenSafearea_0115 extends H0000 {

    @Override
    protected String tick(String data) {
        noticeNotchsupport();
        // Registers a listener so every later rotation sends a fresh callback; calling this
        // handler again replaces the earlier listener.
        DisplayDirection.getInstance().setDirectionChangeListener((direction, oldDirection) -> {
            noticeNotchsupport();
        });
        return success();
    }

    private void noticeNotchsupport() {
        DisplayInfoUtils.notchsupport(getActivity(), new DisplayInfoUtils.NotchParamsListener() {
            @Override
            public void onNotchParams(int[] notchParams) { //notchParams[top, bottom, left, right]
                int[] disPlaySize = DisplayInfoUtils.getDisplaySize(getActivity());
                int direction = DisplayDirection.getInstance().getCurrentDirection(getActivity());

                JSONObject json = new JSONObject();

                // Indexes 2 and 3 are read into right and top, then written out as "left" and
                // "right"; swapping these lines changes which side each key reports.
                int right = notchParams[2];
                int top = notchParams[3];
                // mirror a one-sided notch to the other side
                if(right == 0 && top != 0){
                    right = top;
                }

                if(right != 0 && top == 0){
                    top = right;
                }

                try {
                    json.put("top", notchParams[0] + "");
                    json.put("bottom", notchParams[1]+ "");
                    json.put("left", right+ "");
                    json.put("right", top+ "");

                    json.put("width", disPlaySize[0]+ "");
                    json.put("height", disPlaySize[1]+ "");


                    // Maps device direction 0..3 to reported codes 1, 3, 2, 4; any other value
                    // leaves "direction" out of the JSON.
                    if(direction == 0){
                        json.put("direction", "1");
                    } else if(direction == 1){
                        json.put("direction", "3");
                    } else if(direction == 2){
                        json.put("direction", "2");
                    } else if(direction == 3){
                        json.put("direction", "4");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Runs even if a put failed, so the caller may get a partial JSON object.
                callback(json);
            }
        });
    }
}
