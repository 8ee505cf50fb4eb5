/*
 * Maps an app package name to the drawables used on the hardware optimization screen.
 */
package com.jallenia.base.enums

import com.jallenia.base.R

enum class LayoutEnum(private val packageName: String, private val hardwareTopBg: Int, private val hardwareIcon: Int) {
    WIFI("com.bnnwlan.superman", R.drawable.shape_hardware_top_bg, R.drawable.ic_hardware);

    companion object {
        /**
         * An unknown package name falls back to WIFI, so both getters always return a drawable id.
         */
        private fun of(packageName: String) = values().firstOrNull { it.packageName == packageName } ?: WIFI
        fun getHardwareOptimizationTopBg(packageName: String) = of(packageName).hardwareTopBg
        fun getHardwareOptimizationIvIcon(packageName: String) = of(packageName).hardwareIcon
    }
}
