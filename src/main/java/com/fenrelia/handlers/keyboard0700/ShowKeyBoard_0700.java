/*
 * Shows an input dialog pinned to the bottom of the activity, with an OK button, built from JSON
 * options, and sends its events to the game as callback codes. tick only queues show on the main
 * thread and returns success, so a later failure there is never reported. The static dialog and
 * input fields hold the one open box. show replaces any earlier box, and the other keyboard
 * handlers reach it only through onInput.
 */
package com.fenrelia.handlers.keyboard0700;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 打开原生输入框（覆盖在游戏底部）
 * <p>
 * 参数：json {"text":"默认文本","hint":"提示","maxLength":0,"type":"text|number|password"}
 * <p>
 * 回调：输入变化 0702（当前文本），确定 0703（文本，关闭），点击输入框 0705（文本），取消 0707（文本，关闭）。
 * 游戏调用 0702/0703/0705/0707 时，对打开中的输入框做同样的事，并得到同样的回调。
 */
public class ShowKeyBoard_0700 extends H0000 {

    /**
     * 打开中的输入框，关闭后为 null（只在主线程修改）
     */
    static volatile Dialog dialog;
    /**
     * Set together with dialog and cleared together by closeInput; onInput tests it from the
     * calling thread, hence volatile.
     */
    static volatile EditText input;

    @Override
    protected String tick(String param) {
        final JSONObject jsonObject = str2Json(param);
        // Only a null result is rejected; missing keys fall back to the defaults read in show.
        if (jsonObject == null) {
            return error();
        }
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                show(jsonObject);
                return false;
            }
        });
        return success();
    }

    private void show(JSONObject jsonObject) {
        // An open box is dismissed without a 707 callback, because dismiss does not run the cancel
        // listener.
        if (dialog != null) {
            closeInput();
        }
        Activity activity = getActivity();
        final EditText edit = new EditText(activity);
        // The text is set before the watcher is added, so the initial value does not produce a 702
        // callback.
        edit.setText(getJValue(jsonObject, "text", ""));
        edit.setSelection(edit.length());
        edit.setHint(getJValue(jsonObject, "hint", ""));
        int maxLength = getIValue(jsonObject, "maxLength", 0);
        // Zero or a negative maxLength means no limit; the filter is added after setText, so it
        // does not shorten the initial text.
        if (maxLength > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        String type = getJValue(jsonObject, "type", "text");
        if ("number".equals(type)) {
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("password".equals(type)) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            edit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                KYPlatform.getInstance().callback(702, s.toString());
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action commits, not only Done, and returning true consumes it.
                commit();
                return true;
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KYPlatform.getInstance().callback(705, edit.getText().toString());
            }
        });

        Button done = new Button(activity);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(done);

        Dialog inputDialog = new Dialog(activity);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.setContentView(layout);
        // 返回键或点击外部
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                String text = edit.getText().toString();
                // The static fields are cleared before the callback, so any onInput call made
                // after this point returns false.
                closeInput();
                KYPlatform.getInstance().callback(707, text);
            }
        });
        Window window = inputDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Both fields are assigned before show on the main thread, so an onInput action queued
        // after this point finds the box.
        dialog = inputDialog;
        input = edit;
        inputDialog.show();
        edit.requestFocus();
    }

    /**
     * 确定：关闭输入框并回调 0703
     */
    static void commit() {
        // Needs an open box, because input is read before closeInput nulls it; the callers are the
        // box's own listeners and onInput actions, which run only while it is open.
        String text = input.getText().toString();
        closeInput();
        KYPlatform.getInstance().callback(703, text);
    }

    /**
     * Assumes dialog is non-null; dismiss does not run the cancel listener, so commit and
     * replacement send no 707.
     */
    private static void closeInput() {
        dialog.dismiss();
        dialog = null;
        input = null;
    }

    /**
     * 在主线程对打开中的输入框执行 action
     *
     * @return 没有打开的输入框时 false
     */
    static boolean onInput(final Runnable action) {
        // Returning true only means the action was queued; if the box closes first, the check
        // below skips it silently.
        if (input == null) {
            return false;
        }
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (input != null) {
                    action.run();
                }
                return false;
            }
        });
        return true;
    }
}
