/*
 * Stand-in for MPAndroidChart's line chart (the chart library is not served by any registry here):
 * a plain view that draws its entries as one line scaled to the view, with its label, its
 * description and the x-axis labels of the first and last entry.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    class XAxis(var valueFormatter: IAxisValueFormatter? = null)

    class Description(var text: String = "Description")

    var data: LineData? = null
    val xAxis = XAxis()
    val description = Description()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f; textSize = 24f }

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet ?: return
        val text = 28f
        paint.color = Color.DKGRAY
        canvas.drawText(set.label + " " + description.text, 0f, text, paint)
        val points = set.entries
        if (points.isEmpty()) return
        val minX = points.minBy { it.x }!!.x
        val maxX = points.maxBy { it.x }!!.x
        val minY = points.minBy { it.y }!!.y
        val maxY = points.maxBy { it.y }!!.y
        val px = { x: Float -> if (maxX > minX) (x - minX) / (maxX - minX) * width else 0f }
        val py = { y: Float -> height - text - (if (maxY > minY) (y - minY) / (maxY - minY) else 0.5f) * (height - 3 * text) }
        xAxis.valueFormatter?.let {
            canvas.drawText(it.getFormattedValue(minX), 0f, height.toFloat(), paint)
            val last = it.getFormattedValue(maxX)
            canvas.drawText(last, width - paint.measureText(last), height.toFloat(), paint)
        }
        paint.color = Color.BLUE
        points.zipWithNext { a, b -> canvas.drawLine(px(a.x), py(a.y), px(b.x), py(b.y), paint) }
    }
}
