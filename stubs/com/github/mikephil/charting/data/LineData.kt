/*
 * Stand-in for MPAndroidChart's line data: one set of entries with its label.
 */
package com.github.mikephil.charting.data

class Entry(val x: Float, val y: Float)

class LineDataSet(val entries: List<Entry>, val label: String)

class LineData(val dataSet: LineDataSet)
