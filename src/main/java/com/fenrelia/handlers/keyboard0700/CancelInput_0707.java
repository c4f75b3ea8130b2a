/*
 * Cancels the open input box on the main thread; Dialog.cancel runs the box's cancel listener,
 * which closes it and sends 707 with its text.
 */
package com.fenrelia.handlers.keyboard0700;

import com.fenrelia.handlers.H0000;

/**
 * 取消输入（输入框回调文本并关闭）；游戏调用时关闭输入框
 *
 * @return 没有打开的输入框时 error
 */
public class CancelInput_0707 extends H0000 {

    @Override
    protected String tick(String data) {
        return checkResult(ShowKeyBoard_0700.onInput(new Runnable() {
            @Override
            public void run() {
                ShowKeyBoard_0700.dialog.cancel();
            }
        }));
    }
}
