/*
 * Generic unit converter. A subclass supplies the unit table, and the launching intent supplies
 * the layout and the index of the input unit. A click parses the field, converts the value to
 * every unit in table order, and shows one rounded line per unit.
 */
package com.jallenia.tools.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jallenia.base.R
import unnamed.ToastHelper
import java.math.BigDecimal
import java.math.RoundingMode

/** A value in units[fromUnit] shown in every unit; each unit is given by its size in the first. */
open class ConversionActivity(private val units: List<Pair<String, Double>>) : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(intent.getIntExtra(EXTRA_LAYOUT, 0))
        // fromUnit indexes the table, so a value outside it throws when the screen opens.
        val from = units[intent.getIntExtra("fromUnit", 0)]
        findViewById<TextView>(R.id.tv_unit).text = "输入数值（${from.first}）"
        val input = findViewById<EditText>(R.id.et_value)
        val result = findViewById<TextView>(R.id.tv_result)
        findViewById<View>(R.id.btn_convert).setOnClickListener {
            val value = input.text.toString().toDoubleOrNull()
            if (value == null) ToastHelper.show("请输入数字")
            result.text = value?.let { convert(it, from.second) } ?: ""
        }
    }

    /**
     * Multiplying by the input unit's size gives the amount in the first unit, and dividing by
     * each unit's size converts it. For example, 1.5 亩 becomes 1000 平方米, 0.1 公顷 and 10763.9104
     * 平方英尺.
     */
    private fun convert(value: Double, size: Double) =
        units.joinToString("\n") { (name, unitSize) -> name + "：" + format(value * size / unitSize) }

    companion object {
        const val EXTRA_LAYOUT = "layoutId"

        /**
         * Rounds half-up to four decimals and strips trailing zeros. This hides float noise such
         * as 999.9999999999999, and toPlainString prints 1000 instead of 1E+3.
         */
        fun format(value: Double): String =
            BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

        fun start(context: Context, screen: Class<*>, layoutId: Int, fromUnit: Int) = context.startActivity(
            Intent(context, screen).putExtra(EXTRA_LAYOUT, layoutId).putExtra("fromUnit", fromUnit)
        )
    }
}

/**
 * Subclasses pass their table through the superclass constructor, so each keeps the no-argument
 * constructor that the system needs to create an activity.
 */
class AreaConversionActivity : ConversionActivity(
    listOf("平方米" to 1.0, "公顷" to 10000.0, "亩" to 10000.0 / 15, "平方英尺" to 0.09290304)
) {
    companion object {
        fun startActivity(context: Context, layoutId: Int, fromUnit: Int) =
            start(context, AreaConversionActivity::class.java, layoutId, fromUnit)
    }
}

class WeightConversionActivity : ConversionActivity(
    listOf("千克" to 1.0, "斤" to 0.5, "磅" to 0.45359237, "盎司" to 0.028349523125)
) {
    companion object {
        fun startActivity(context: Context, layoutId: Int, fromUnit: Int) =
            start(context, WeightConversionActivity::class.java, layoutId, fromUnit)
    }
}

class VolumeConversionActivity : ConversionActivity(
    listOf("升" to 1.0, "毫升" to 0.001, "立方米" to 1000.0, "美制加仑" to 3.785411784)
) {
    companion object {
        fun startActivity(context: Context, layoutId: Int, fromUnit: Int) =
            start(context, VolumeConversionActivity::class.java, layoutId, fromUnit)
    }
}
