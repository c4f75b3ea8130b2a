/*
 * Reports the screen's notch insets, size and orientation to the caller through callback, once
 * when tick runs and again each time the DisplayDirection listener it registers reports a
 * direction change. noticeNotchsupport asks DisplayInfoUtils for the notch values through a
 * listener and builds a JSON object of string fields inside that listener. tick itself returns
 * success() straight after starting this, so the caller gets the data only through callback.
 */
package com.fenrelia.handlers.sys0100;

import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.display.DisplayDirection;
import com.fenrelia.thds.display.DisplayInfoUtils;

import org.json.JSONObject;

public class GetScreenSafearea_0115 extends H0000 {

    @Override
    protected String tick(String data) {
        noticeNotchsupport();
        DisplayDirection.getInstance().setDirectionChangeListener((direction, oldDirection) -> {
            noticeNotchsupport();
        });
        return success();
    }

    private void noticeNotchsupport() {
        DisplayInfoUtils.notchsupport(getActivity(), new DisplayInfoUtils.NotchParamsListener() {
            @Override
            public void onNotchParams(int[] notchParams) { //notchParams[top, bottom, left, right]
                int[] displaySize = DisplayInfoUtils.getDisplaySize(getActivity());
                int direction = DisplayDirection.getInstance().getCurrentDirection(getActivity());

                JSONObject json = new JSONObject();

                int left = notchParams[2];
                int right = notchParams[3];
                // mirror a one-sided notch to the other side
                if(left == 0 && right != 0){
                    // Example: left 0 and right 80 become left 80 and right 80; when both are zero
                    // or both are nonzero they stay unchanged.
                    left = right;
                }

                if(left != 0 && right == 0){
                    right = left;
                }

                try {
                    json.put("top", notchParams[0] + "");
                    json.put("bottom", notchParams[1]+ "");
                    json.put("left", left+ "");
                    json.put("right", right+ "");

                    json.put("width", displaySize[0]+ "");
                    json.put("height", displaySize[1]+ "");


                    // Direction codes 0, 1, 2 and 3 become the strings "1", "3", "2" and "4"; any
                    // other code leaves the direction key out of the result.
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
                    // A failed put is only logged, so callback still sends whatever fields were
                    // added before the failure.
                    e.printStackTrace();
                }
                callback(json);
            }
        });
    }
}
