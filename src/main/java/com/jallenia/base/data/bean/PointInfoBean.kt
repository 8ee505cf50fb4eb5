/*
 * A points count that defaults to zero and is held in memory by PointInfoHelper.
 */
package com.jallenia.base.data.bean

data class PointInfoBean(val point: Int = 0)
