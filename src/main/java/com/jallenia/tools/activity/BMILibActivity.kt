/*
 * Computes BMI from two text fields on a layout id passed in by the caller, optionally in a dark
 * theme. It shows the value with a weight band.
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

/** BMI from a height in centimetres and a weight in kilograms, with the Chinese adult bands. */
class BMILibActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the views are created with
        // it.
        if (intent.getBooleanExtra("isDarkMode", false)) setTheme(android.R.style.Theme_Material_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(intent.getIntExtra(ConversionActivity.EXTRA_LAYOUT, 0))
        val height = findViewById<EditText>(R.id.et_height)
        val weight = findViewById<EditText>(R.id.et_weight)
        val result = findViewById<TextView>(R.id.tv_result)
        findViewById<View>(R.id.btn_convert).setOnClickListener {
            // A height that is unparseable or not positive becomes null, which keeps the division
            // below from dividing by zero.
            val metres = height.text.toString().toDoubleOrNull()?.takeIf { it > 0 }?.div(100)
            val kilograms = weight.text.toString().toDoubleOrNull()
            if (metres == null || kilograms == null) ToastHelper.show("请输入身高和体重")
            result.text = if (metres == null || kilograms == null) "" else describe(kilograms / (metres * metres))
        }
    }

    companion object {
        /**
         * The shown value is rounded to one decimal, but the band uses the unrounded BMI. For
         * example, 170 cm and 65 kg give 22.49, shown as 22.5 in band 正常, and exactly 24 falls
         * into 偏胖.
         */
        fun describe(bmi: Double) = "BMI：" + ConversionActivity.format(Math.round(bmi * 10) / 10.0) + " " + when {
            bmi < 18.5 -> "偏瘦"
            bmi < 24 -> "正常"
            bmi < 28 -> "偏胖"
            else -> "肥胖"
        }

        fun startActivity(context: Context, layoutId: Int, isDarkMode: Boolean) = context.startActivity(
            Intent(context, BMILibActivity::class.java)
                .putExtra(ConversionActivity.EXTRA_LAYOUT, layoutId).putExtra("isDarkMode", isDarkMode)
        )
    }
}
