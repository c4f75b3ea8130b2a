/*
 * Taps the open input box on the main thread; performClick runs the box's click listener, which
 * sends 705 with the current text.
 */
package com.fenrelia.handlers.keyboard0700;

import com.fenrelia.handlers.H0000;

/**
 * 点击输入框（输入框回调当前文本）；游戏调用时点击输入框
 *
 * @return 没有打开的输入框时 error
 */
public class OnInputClick_0705 extends H0000 {

    @Override
    protected String tick(String data) {
        return checkResult(ShowKeyBoard_0700.onInput(new Runnable() {
            @Override
            public void run() {
                ShowKeyBoard_0700.input.performClick();
            }
        }));
    }
}
