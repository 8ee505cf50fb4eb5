/*
 * Keeps the latest points info in memory. It is null until set, and setting null clears it.
 */
package com.jallenia.base.manager

import com.jallenia.base.data.bean.PointInfoBean

object PointInfoHelper {
    private var info: PointInfoBean? = null

    fun setPointInfo(point: PointInfoBean?) {
        info = point
    }

    fun getPointInfo() = info
}
