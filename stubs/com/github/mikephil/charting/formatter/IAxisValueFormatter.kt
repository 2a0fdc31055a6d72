/*
 * Stand-in for MPAndroidChart's axis value formatter (the chart library is not served by any
 * registry here): turns a value on the axis into its label.
 */
package com.github.mikephil.charting.formatter

interface IAxisValueFormatter {
    fun getFormattedValue(value: Float): String
}
