/*
 * Replaces the open box's text with the raw parameter on the main thread; setText triggers the
 * box's text watcher, so the game also receives 702 with that text.
 */
package com.fenrelia.handlers.keyboard0700;

import com.fenrelia.handlers.H0000;

/**
 * 输入内容变化（输入框回调当前文本）；游戏调用时替换输入框的文本
 *
 * @param data 文本
 * @return 没有打开的输入框时 error
 */
public class InputMessage_0702 extends H0000 {

    @Override
    protected String tick(final String data) {
        return checkResult(ShowKeyBoard_0700.onInput(new Runnable() {
            @Override
            public void run() {
                ShowKeyBoard_0700.input.setText(data);
                ShowKeyBoard_0700.input.setSelection(ShowKeyBoard_0700.input.length());
            }
        }));
    }
}
