package com.jallenia.base.data.bean

/** The user's points, cached as JSON under point_info_data. */
data class PointInfoBean(val point: Int = 0)
