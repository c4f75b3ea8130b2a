/*
 * Opens KKWAN_WebviewActivity from the current activity with the raw payload as its "url" extra,
 * and returns success without waiting for the page.
 */
package com.fenrelia.handlers.sys0100;

import android.content.Intent;

import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.webs.KKWAN_WebviewActivity;

public class InnerWebView_0123 extends H0000 {

    @Override
    protected String tick(String data) {
        Intent intent = new Intent(getContext(), KKWAN_WebviewActivity.class);
        intent.putExtra("url", data);
        getActivity().startActivity(intent);
        return success();
    }
}
