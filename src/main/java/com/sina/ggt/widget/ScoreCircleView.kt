/*
 * Draws a score ring: a background ring bitmap, with a second ring bitmap shown only inside a pie
 * wedge whose angle is proportional to the score. setScoreValue sets the target angle and clears
 * the cache. Each onDraw redraws the wedge into the cache and, while animating, grows the wedge
 * and schedules the next frame until it reaches the target.
 */
package com.sina.ggt.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ScoreCircleView : View {
    lateinit var belowCircle: Bitmap
    lateinit var scoreCircle: Bitmap
    var scoreCircleCache: Bitmap? = null
    var sweepAngle = 0f
    var startAngle = 60f

    var score: Int = 0
    var totalAngle: Float = 0f
    var animing = false

    lateinit var paint: Paint
    lateinit var clipPaint: Paint

    /**
     * Paints a wedge from startAngle through sweepAngle and back to the centre, then draws the
     * ring bitmap with SRC_IN, so only its pixels inside the wedge remain.
     */
    private fun drawScoreCirlcleCache() {

        if (scoreCircleCache == null) {
            scoreCircleCache = Bitmap.createBitmap(scoreCircle.width, scoreCircle.height, Bitmap.Config.ARGB_8888);
        }

        val path = Path()
        val arcRect = RectF(0f, 0f, scoreCircle.width.toFloat(), scoreCircle.height.toFloat())
        path.addArc(arcRect, startAngle, sweepAngle)
        path.lineTo(scoreCircle.width / 2f, scoreCircle.height / 2f)
        path.close()

        val canvas = Canvas(scoreCircleCache!!)
        canvas.drawPath(path, paint)
        canvas.drawBitmap(scoreCircle, 0f, 0f, clipPaint)
    }

    constructor(context: Context) : super(context) {
        preDraw()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        preDraw()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        preDraw()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (width == 0 || height == 0) return

        canvas!!.drawBitmap(belowCircle, (width - belowCircle.width) / 2f, (height - belowCircle.height) / 2f, paint)
        drawScoreCirlcleCache()
        scoreCircleCache?.let {
            canvas.drawBitmap(it, (width - it.width) / 2f, (height - it.height) / 2f, paint)
        }

        // Each frame adds 12 degrees and asks for a redraw 15 ms later; a score of 50 gives 180
        // degrees, reached after 15 frames.
        if (animing) {
            sweepAngle += 12f
            if (sweepAngle >= totalAngle) {
                sweepAngle = totalAngle
                animing = false
            }
            postInvalidateDelayed(15L)
        }
    }

    fun preDraw() {
        belowCircle = BitmapFactory.decodeResource(getResources(), R.mipmap.circle_score_below)
        scoreCircle = BitmapFactory.decodeResource(getResources(), R.mipmap.circle_score)
        paint = Paint()
        clipPaint = Paint()
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    fun setScoreValue(score: Int, animing: Boolean = true) {
        this.score = score
        // Maps a score from 0 to 100 onto 0 to 360 degrees; for example, 75 becomes 270.
        totalAngle = score / 100f * 360
        sweepAngle = 0f

        this.animing = animing
        if (!animing) {
            sweepAngle = totalAngle
        }

        // Clearing the cache makes the next draw start from an empty bitmap, so a smaller score
        // does not keep the old, larger wedge.
        scoreCircleCache = null
        postInvalidateOnAnimation()
    }

}
