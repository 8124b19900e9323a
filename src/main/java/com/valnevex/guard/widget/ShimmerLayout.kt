/*
 * Overlays the layout's children with a translucent circle that grows from the view's centre to
 * half its longer side while fading out, and loops forever. Layout supplies the centre and target
 * radius, then starts one animator set that is built on first use. Its update listeners write
 * radius and paint alpha, and dispatchDraw paints the circle. Nothing is drawn until the first
 * repeat sets shimmering, and detaching from the window cancels the set.
 */
package com.valnevex.guard.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

class ShimmerLayout @JvmOverloads constructor(
    private val context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val baseWidth: Int = 50
    private val rippleColor: Int = Color.WHITE
    private var animatorSet: AnimatorSet? = null
    private var shimmerAnimationDuration: Int = 1000
    private val defaultDuration: Int = 1000

    var paint: Paint? = null
    private var centerX: Int = 0
    private var centerY: Int = 0
    var radius: Int = 0
    private var maxRadius: Int = 0
    var shimmering: Boolean = false


    init {
        initPaint()
    }


    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        setWillNotDraw(false)

        paint!!.color = rippleColor
        paint!!.alpha = 128
    }

    /**
     * Drawing after super puts the circle on top of the children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        if (shimmering) {
            canvas.save()

            if (paint != null) {
                // 绘制水波圆形
                canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint!!)
            }

            canvas.restore()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // 水波以视图中心为圆心，扩散到较长边的一半；有了尺寸后开始动画
        centerX = width / 2
        centerY = height / 2
        // For example, a 200 by 100 view gives centre (100, 50) and maxRadius 100.
        maxRadius = maxOf(width, height) / 2
        // The set is built on the first layout pass, so its end radius is that pass's maxRadius;
        // later size changes move the centre but not the animated range.
        if (!getShimmerAnimation().isStarted) getShimmerAnimation().start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
    }

    /**
     * Set the color of the ripple
     */
    fun setRippleColor(color: Int) {
        paint!!.color = color
    }

    /**
     * Sets the duration of the ripple's animation
     */
    fun setShimmerAnimationDuration(duration: Int) {
        // Read only when the animator set is built, so it takes effect only if called before the
        // first layout.
        shimmerAnimationDuration = duration
    }

    private fun getShimmerAnimation(): AnimatorSet {
        if (animatorSet != null) {
            return animatorSet!!
        }

        // radius is still 0 on first build, so each cycle grows from 0 to maxRadius.
        val rippleAnimator = ValueAnimator.ofInt(this.radius, this.maxRadius)
        rippleAnimator.duration = shimmerAnimationDuration.toLong()
        rippleAnimator.repeatMode = ValueAnimator.RESTART
        rippleAnimator.repeatCount = ValueAnimator.INFINITE
        rippleAnimator.interpolator = LinearInterpolator()
        rippleAnimator.addUpdateListener{ animator ->
            radius = animator.animatedValue as Int
            invalidate()
        }

        // 每次重复时把半径重置为 0，并开始绘制
        rippleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                radius = 0
                shimmering = true
            }
        })

        // Drives alpha from 76 down to 30 each cycle, replacing the 128 set in initPaint.
        val alphaAnimator = ValueAnimator.ofInt(76, 30)
        alphaAnimator.duration = shimmerAnimationDuration.toLong()
        alphaAnimator.repeatMode = ValueAnimator.RESTART
        alphaAnimator.repeatCount = ValueAnimator.INFINITE
        alphaAnimator.interpolator = LinearInterpolator()
        alphaAnimator.addUpdateListener{ animator ->
            paint!!.alpha = animator.animatedValue as Int
        }

        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                paint!!.alpha = 76
            }
        })

        animatorSet = AnimatorSet()
        animatorSet!!.playTogether(rippleAnimator, alphaAnimator)
        // The set's duration is applied to both child animators, so they stay in step.
        animatorSet!!.duration = shimmerAnimationDuration.toLong()
        return animatorSet!!
    }

}
