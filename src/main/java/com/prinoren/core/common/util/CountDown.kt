package com.prinoren.core.common.util

import androidx.lifecycle.MutableLiveData
import java.util.Timer
import kotlin.concurrent.timerTask

object CountDown {
    /**
     * Sets liveData to max, then lowers it by one each second on timer until it reaches 0, when
     * timer is cancelled. Cancelling timer earlier stops the count.
     */
    fun startCount(max: Int, liveData: MutableLiveData<Int>, timer: Timer) {
        // count is held by the task and changed only on the timer's thread.
        var count = max
        liveData.postValue(count)
        timer.schedule(timerTask {
            count--
            liveData.postValue(count)
            // With max 3 the values are 3, 2, 1, 0, one second apart. With max 0 it posts 0, then
            // -1, then stops.
            if (count <= 0) timer.cancel()
        }, 1000, 1000)
    }
}
