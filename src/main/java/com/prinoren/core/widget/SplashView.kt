/*
 * Overlays an image on the activity's decor view until it has been shown for miniTime and
 * onGameReady has been called, or until timeLimit passes. show counts the frames of the
 * "launch_screens" drawable container and starts tick, a 25 ms self-reposting loop that advances
 * curTime and switches drawable levels. closeSplash fades the view out, removes it and fires the
 * listener. All state lives in companion fields shared across calls.
 */
package com.prinoren.core.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler

class SplashView(context: Context) : AppCompatImageView(context) {
    /**
     * Clears the drawable of the companion's splashView rather than of this, then detaches this
     * view if it has a parent.
     */
    private fun removeFromParent() {
        splashView!!.setImageDrawable(null)
        val parent = parent
        if (null != parent) (parent as ViewGroup).removeView(this)
    }

    companion object {
        private var gameReady = false
        private var splashView: SplashView? = null
        /**
         * Minimum display time in ms, set in show from the frame count.
         */
        private var miniTime = 0
        /**
         * Upper bound in ms; once it is reached the splash closes even without onGameReady.
         */
        private var timeLimit = 10000
        /**
         * Sum of 25 ms tick steps, not measured time.
         */
        private var curTime = 0
        private var splashFinishListener: SplashFinishListener? = null

        fun onGameReady() {
            gameReady = true
            MgLog.d("游戏加载完成")
        }

        @JvmStatic
        fun showSplashView(activity: Activity, splashFinishListener: SplashFinishListener?) {
            this.splashFinishListener = splashFinishListener
            val window = activity.window
            val rootView = window.decorView as ViewGroup
            show(rootView, activity)
        }

        private fun show(viewGroup: ViewGroup, context: Context) {
            curTime = 0
            // When already ready, both limits become 0 and no view is created, so closeSplash only
            // fires the listener.
            if (gameReady) {
                miniTime = 0
                timeLimit = miniTime
                closeSplash()
                return
            }
            splashView = SplashView(context)
            splashView?.setBackgroundResource(ResourceUtil.findDrawableIdByName("launch_screens"))
            viewGroup.addView(splashView)
            // Number of frames in the splash drawable; each frame is shown for 1600 ms
            var frameCount = 1
            try {
                // Only a DrawableContainer, such as a level-list, reports more than one frame; any
                // other drawable keeps 1.
                val containerState = splashView?.background?.constantState as? DrawableContainer.DrawableContainerState
                frameCount = containerState?.childCount ?: 1
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            // E.g. 3 frames give miniTime 4800 and timeLimit stays 10000; 8 frames give 12800 for
            // both.
            if (frameCount > 1) {
                miniTime = 1600 * frameCount
                timeLimit = if (miniTime > timeLimit) miniTime else timeLimit
            } else {
                miniTime = 1600
                timeLimit = 10000
            }
            tick(frameCount)
        }

        private fun tick(count: Int) {
            RunnableHandler.postDelayed({
                curTime += 25
                val oldLevel = splashView?.tag ?: 0
                // && binds tighter, so miniTime counts only once the game is ready, while
                // timeLimit closes regardless.
                if (curTime >= miniTime && gameReady || curTime >= timeLimit) {
                    closeSplash()
                    return@postDelayed
                }

                // Levels are 1-based: with count 3 and miniTime 4800 each frame lasts 1600 ms, so
                // curTime 1625 gives level 2.
                val level = curTime / (miniTime / count) + 1
                // The tag keeps the last applied level, so the drawable changes only when the
                // level does; after the last frame it holds that frame.
                if (oldLevel !is Int || level != oldLevel) {
                    if (level <= count) {
                        splashView?.tag = level
                        splashView?.background?.level = level
                        val currentFrame = splashView?.background?.current
                        if (currentFrame is LayerDrawable) {
                            for (i in 0 until currentFrame.numberOfLayers) {
                                val layer = currentFrame.getDrawable(i)
                                if (layer is AnimatedVectorDrawable) {
                                    layer.start()
                                }
                            }
                        }
                    }
                }

                tick(count)
            }, 25)
        }

        private fun closeSplash() {
            MgLog.d(
                    "闪屏关闭了, miniTime:$miniTime timeLimit:$timeLimit curTime:$curTime gameReady:$gameReady"
            )
            // Alpha goes from 1 to 0 over 200 ms; the view is removed 50 ms later and then the
            // listener is notified.
            if (null != splashView) {
                val anim =
                    ValueAnimator.ofFloat(0f, 1f).setDuration(200)
                anim.interpolator = LinearInterpolator()
                anim.addUpdateListener { animation ->
                    val k = animation.animatedValue as Float
                    if (null == splashView) {
                        animation.cancel()
                        return@addUpdateListener
                    }
                    if (k < 1) {
                        splashView!!.alpha = (1 - k)
                    } else {
                        animation.cancel()
                        splashView!!.alpha = 0f
                        RunnableHandler.postDelayed({
                            if (null != splashView) {
                                splashView!!.removeFromParent()
                                splashView = null
                            }
                            // The listener is cleared after onFinish, so one closeSplash calls it
                            // only once.
                            splashFinishListener?.apply {
                                (this@Companion.splashFinishListener ?: return@apply)
                                        .onFinish()
                                this@Companion.splashFinishListener = null
                            }
                        }, 50)
                    }
                }
                anim.start()
            } else {
                splashFinishListener?.apply {
                    (splashFinishListener ?: return@apply)
                            .onFinish()
                    splashFinishListener = null
                }
            }
        }
    }

    init {
        val p = Paint()
        p.isAntiAlias = true
        p.isFilterBitmap = true
        // A hardware layer with anti-aliasing and bitmap filtering, with the image stretched to
        // fill the view.
        setLayerType(LAYER_TYPE_HARDWARE, p)
        scaleType = ImageView.ScaleType.FIT_XY
    }

    interface SplashFinishListener {
        fun onFinish()
    }
}
