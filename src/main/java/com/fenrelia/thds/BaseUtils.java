/*
 * Nothing is cached here, so each call returns whatever KYPlatform holds at that moment.
 */
package com.fenrelia.thds;

import android.app.Activity;
import android.content.Context;

import com.fenrelia.KYPlatform;

/**
 * 工具与处理器的基类：取得 KYPlatform 当前的游戏 Activity 与应用 Context
 */
public class BaseUtils {

    public Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    public Context getContext() {
        return KYPlatform.getInstance().getContext();
    }
}
