/*
 * Draws a row of round page indicators under a RecyclerView, one dot per adapter item, with the
 * dot of the first visible item drawn in the active colour. getItemOffsets reserves
 * indicatorHeight pixels below each item. onDrawOver then centres the row across the parent's
 * width and places it in the middle of that bottom strip. It draws every dot inactive first, then
 * paints the active dot over its slot using the same spacing. When there is no adapter, no first
 * visible position, or no laid-out view for that position, the active dot (or the whole row, for
 * no adapter) is left out.
 */
package com.vallenor.library.view.recyclerView

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class DotsIndicatorDecoration(
    private val radius: Int,
    padding: Int,
    private val indicatorHeight: Int,
    @ColorInt colorInactive: Int,
    @ColorInt colorActive: Int
) : RecyclerView.ItemDecoration() {

    private val inactivePaint = Paint()
    private val activePaint = Paint()
    private val indicatorItemPadding: Int = padding

    init {
        // Setup paints
        inactivePaint.style = Paint.Style.FILL
        inactivePaint.isAntiAlias = true
        inactivePaint.color = colorInactive

        activePaint.style = Paint.Style.FILL
        activePaint.isAntiAlias = true
        activePaint.color = colorActive
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // Bottom spacing when painting the indicator dots
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val adapter = parent.adapter
        if (adapter == null) {
            return
        }
        // With zero items, max keeps the padding term at 0, so the total width is 0 and the loop
        // draws nothing.
        val itemCount = adapter.itemCount

        // Centered horizontally, at the bottom of the parent view
        val indicatorTotalWidth = (2 * radius * itemCount
                + indicatorItemPadding * max(0, itemCount - 1))
        // Example: radius 4, padding 8, 3 items gives a total width of 8*3 + 8*2 = 40; in a 100 px
        // wide parent, the row starts at x = 30.
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2.0f
        // The vertical centre of the strip reserved by getItemOffsets, measured from the parent's
        // bottom edge.
        val indicatorPosY = parent.height - indicatorHeight / 2.0f

        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount)

        // Find active page (which should be highlighted)
        val layoutManager = parent.layoutManager
        var activePos = RecyclerView.NO_POSITION
        // GridLayoutManager extends LinearLayoutManager, so both branches make the same call; any
        // other layout manager leaves NO_POSITION, and only the inactive dots show.
        if (layoutManager is GridLayoutManager) {
            activePos = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            activePos = layoutManager.findFirstVisibleItemPosition()
        }
        if (activePos == RecyclerView.NO_POSITION) {
            return
        }

        // Skip if the active page has no view
        val activeChild = layoutManager!!.findViewByPosition(activePos)
        if (activeChild == null) {
            return
        }


        // Draw the active indicator
        drawActiveDot(c, indicatorStartX, indicatorPosY, activePos)
    }

    private fun drawInactiveDots(
        c: Canvas,
        indicatorStartX: Float,
        indicatorPosY: Float,
        itemCount: Int
    ) {
        // Width of item indicator including padding
        val itemWidth = 2 * radius.toFloat() + indicatorItemPadding

        // Each dot is centred one radius in from its slot's start; continuing the example, centres
        // fall at 34, 50 and 66, so the last dot ends at 70 = 30 + 40.
        var start = indicatorStartX + radius
        for (i in 0 until itemCount) {
            drawDot(c, start, indicatorPosY, inactivePaint)
            start += itemWidth
        }
    }

    private fun drawDot(c: Canvas, x: Float, y: Float, indicatorPaint: Paint) {
        c.drawCircle(x, y, radius.toFloat(), indicatorPaint)
    }

    private fun drawActiveDot(
        c: Canvas, indicatorStartX: Float, indicatorPosY: Float,
        highlightPosition: Int
    ) {
        // Width of item indicator including padding
        val itemWidth = 2 * radius.toFloat() + indicatorItemPadding
        // Uses the same slot formula as drawInactiveDots, so the active dot exactly covers an
        // inactive one; position 2 gives 30 + 4 + 16*2 = 66.
        val highlightStart = indicatorStartX + radius + itemWidth * highlightPosition
        c.drawCircle(highlightStart, indicatorPosY, radius.toFloat(), activePaint)
    }

}
