/*
 * Draws an image with rounded corners by painting over its corners after the image is drawn. The
 * paint uses the color of the nearest ancestor with a readable background color, or white. Each
 * corner attribute sets its own radius, and the shared corners attribute fills any corner left at
 * zero.
 */
package com.renmelio.common.fastread.doudou.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.widget.ImageView
import com.renmelio.common.fastread.doudou.R

class CornersImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

  private var mCornerSize: Float = 0f
  private var mLeftTopCorner: Float = 0f //左上角
  private var mLeftBottomCorner: Float = 0f //左下角
  private var mRightBottomCorner: Float = 0f //右下角
  private var mRightTopCorner: Float = 0f //右上角

  init {
    val ta = context.obtainStyledAttributes(attrs, R.styleable.CornersImageView)
    mCornerSize = ta.getDimension(R.styleable.CornersImageView_corners,0f)
    mLeftTopCorner = ta.getDimension(R.styleable.CornersImageView_lefttop_corner,0f)
    mLeftBottomCorner = ta.getDimension(R.styleable.CornersImageView_leftbottom_corner,0f)
    mRightBottomCorner = ta.getDimension(R.styleable.CornersImageView_rightbottom_corner,0f)
    mRightTopCorner = ta.getDimension(R.styleable.CornersImageView_righttop_corner,0f)
    ta.recycle()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.save()

    val paint = Paint()
    paint.color = getParentBackGroundColor(this.parent)
    paint.isAntiAlias = true

    val path = Path()
    path.reset()
    // Inverse fill paints only what lies outside the rounded rectangle, which is the corner areas
    // that should look cut away.
    path.fillType = Path.FillType.INVERSE_EVEN_ODD
    // Eight values as x and y radius pairs, clockwise from top-left; with corners 4 and
    // lefttop_corner 8 (pixels), this gives 8,8,4,4,4,4,4,4.
    val corner = floatArrayOf(getValue(mLeftTopCorner), getValue(mLeftTopCorner), getValue(mRightTopCorner), getValue(mRightTopCorner), getValue(mRightBottomCorner), getValue(mRightBottomCorner), getValue(mLeftBottomCorner), getValue(mLeftBottomCorner))

    val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
    path.addRoundRect(rectF, corner, Path.Direction.CCW)

    canvas.drawPath(path, paint)

    canvas.restore()
  }

  //取得角的半径
  fun getValue(value: Float): Float {
    // A corner of zero or less falls back to the shared size.
    return if (value > 0) value else mCornerSize
  }

  /**
   * Climbs the parent chain and returns the first nonzero background color; a null or non-View
   * parent ends the climb with white.
   */
  private fun getParentBackGroundColor(mParent: ViewParent?): Int {
    if (mParent == null) {
      return Color.WHITE
    }
    if (mParent is View) {
      val color = getViewBackGroundColor(mParent)
      if (color != 0) {
        return color
      } else {
        return getParentBackGroundColor((mParent as View).parent)
      }
    }
    return Color.WHITE
  }

  /**
   * Reads the private fields mColorState and mUseColor from the background drawable by reflection.
   * A drawable without them throws, the exception is printed, and 0 is returned, as it is for no
   * background or a zero color.
   */
  private fun getViewBackGroundColor(mView: View): Int {
    val drawable = mView.background

    if (null != drawable) {
      try {
        val field = drawable.javaClass.getDeclaredField("mColorState")
        field.isAccessible = true
        val colorState = field.get(drawable)
        val colorStateClass = colorState.javaClass
        val useColorField = colorStateClass.getDeclaredField("mUseColor")
        useColorField.isAccessible = true
        val color = useColorField.get(colorState)
        if (color != 0) {
          return color as Int
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }
    return 0

  }

  /**
   * 根据手机或分辨率从 dp 的单位 转成为 px(像素)
   */
  private fun dp2px(dpValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    return dpValue * scale + 0.5f
  }

}
