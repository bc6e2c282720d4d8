/*
 * Draws a round four-way control pad (a ring split into top, right, bottom and left quarters
 * around an optional centre disc) with an icon on each part, and reports touches on it to a
 * listener. Construction scales the icons, measuring installs the touch handler, and each draw
 * recomputes the centre and radii from the current size before highlighting the part held in dir.
 * The touch handler maps each point to a Direction using those same fields, stores it in dir, and
 * fires touchSelected. Release or cancel fires cancelTouch and clears the state. Hit testing reads
 * geometry written by onDraw, so it assumes the view has been drawn at least once.
 */
package com.veldetra.shikealarm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldetra.shikealarm.R;
import com.veldetra.util.DisplayUtils;

public class CircleView  extends View {
    /** 选中方向 */
    private Direction dir = Direction.UNDEFINE;
    /** 上次回调的方向 */
    private Direction currentDir = Direction.UNDEFINE;
    /** 正常状态颜色 */
    private int normalColor = Color.parseColor("#4a4a4a");
    /** 按下状态颜色 */
    private int pressColor = Color.parseColor("#373737");
    /** 间隔处颜色 */
    private int spaceColor = Color.parseColor("#555555");
    /** 中心位图 */
    private Bitmap centerBitmap = null;
    /** 上位图 */
    private Bitmap topBitmap = null;
    /** 下位图 */
    private Bitmap bottomBitmap = null;
    /** 左位图 */
    private Bitmap leftBitmap = null;
    /** 右位图 */
    private Bitmap rightBitmap = null;
    /** 画笔 */
    private Paint paint = new Paint();
    /** X方向上中心 */
    private float centerX = 0;
    /** Y方向上中心 */
    private float centerY = 0;
    /** 圆半径 */
    private float radius = 0;
    /** 边距 */
    private float margin = 0;
    /** 内圆半径 */
    private float innerRadius = 0;
    /** 各方向间隔宽度 */
    private float spaceWidth;
    /** 图标宽度 */
    private int iconWidth;
    /** 图标高度 */
    private int iconHeight;
    /** 是否启用中心按钮 */
    private boolean isEnableCenterCircle = true;
    /** 启用移动选择 */
    private boolean isEnableMoveSelected = true;
    /** 是否每次都响应，不过滤相同方向 */
    private boolean isEnableBreakSame = true;
    /** 回调触摸事件 */
    private OnTouchSelectedListener mTouchSelectedListener = null;

    /**
     * 可选的圆的方向
     *
     */
    public enum Direction {
        /** 上 */
        TOP,
        /** 下 */
        DOWN,
        /** 左 */
        LEFT,
        /** 右 */
        RIGHT,
        /** 中 */
        CENTER,
        /** 未定义 */
        UNDEFINE;
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context) {
        super(context);
        init();
    }

    /**
     * Converts the dp sizes to pixels, then scales every icon to a 50 dp square; the centre icon
     * is 15 dp smaller on each side so it fits the inner disc.
     */
    private void init() {
        spaceWidth = DisplayUtils.dp2px(getContext(), 2.0f);
        margin = DisplayUtils.dp2px(getContext(), 10);
        iconWidth = DisplayUtils.dp2px(getContext(), 50);
        iconHeight = DisplayUtils.dp2px(getContext(), 50);
        topBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_top), iconWidth, iconHeight, false);
        bottomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_bottom), iconWidth, iconHeight, false);
        leftBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_left), iconWidth, iconHeight, false);
        rightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_right), iconWidth, iconHeight, false);
        centerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_center), iconWidth -  DisplayUtils.dp2px(getContext(), 15), iconHeight -  DisplayUtils.dp2px(getContext(), 15), false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The names are swapped here and swapped back in setMeasuredDimension, so the width still
        // comes from the width spec and the height from the height spec.
        int mWidth = measureHeight(heightMeasureSpec);
        int mHeight = measureWidth(widthMeasureSpec);

        // The touch handler is attached during measuring rather than in the constructors, and the
        // same instance is set again on every measure pass.
        setOnTouchListener(onTouchListener);

        setMeasuredDimension(mHeight, mWidth);
    }

    /**
     * AT_MOST and EXACTLY both return the full offered size, so wrap_content fills the space
     * available; UNSPECIFIED yields 0.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * Same rule as measureWidth, applied to the height spec.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The halving happens in int arithmetic, so an odd size truncates: a width of 301 gives
        // centerX 150.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The radius comes from the smaller half minus the margin. For a 400 x 300 px view with a
        // 30 px margin: centerY 150 is smaller, radius 120, innerRadius 40.
        if (centerX < centerY) {
            radius = centerX - margin;
        } else {
            radius = centerY - margin;
        }
        innerRadius = radius / 3.0f;

        canvas.save();

        // All later drawing uses coordinates relative to the pad centre; the restore at the end of
        // onDraw undoes this.
        canvas.translate(centerX, centerY);

        // temp is the midline radius of the ring, and a stroke of width radius - innerRadius
        // centred on it covers innerRadius to radius. With radius 120 and inner 40: temp 80,
        // stroke 80, spanning 40 to 120.
        float temp = (radius - innerRadius) / 2.0f + innerRadius;

        RectF rectF = new RectF(-temp, -temp, +temp, +temp);

        canvas.save();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(radius - innerRadius);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rectF, -90, 360, false, paint);
        canvas.restore();

        canvas.save();
        paint.setColor(spaceColor);
        paint.setStyle(Paint.Style.FILL);
        // The spaceColor disc followed by a normalColor disc spaceWidth smaller leaves a border of
        // spaceWidth around the centre button.
        canvas.drawCircle(0, 0, innerRadius, paint);
        canvas.restore();

        canvas.save();
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, innerRadius - spaceWidth, paint);
        canvas.restore();

        canvas.save();
        paint.setColor(pressColor);
        paint.setStrokeWidth(radius - innerRadius);
        paint.setStyle(Paint.Style.STROKE);
        // Angles run clockwise from the positive x axis, and each quarter spans 90 degrees centred
        // on its axis (RIGHT -45 to 45, DOWN 45 to 135, LEFT 135 to 225, TOP 225 to 315). These
        // quarters are split by the same diagonals checkDir uses.
        switch (dir) {
            case LEFT:
                canvas.drawArc(rectF, 135, 90, false, paint);
                break;

            case RIGHT:
                canvas.drawArc(rectF, -45, 90, false, paint);
                break;

            case TOP:
                canvas.drawArc(rectF, 225, 90, false, paint);
                break;

            case DOWN:
                canvas.drawArc(rectF, 45, 90, false, paint);
                break;

            // With the centre button disabled, a CENTER selection draws no highlight.
            case CENTER:
                if (isEnableCenterCircle) {
                    paint.setColor(pressColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(0, 0, innerRadius - spaceWidth, paint);
                }
                break;
            case UNDEFINE:
            default:
                break;
        }
        canvas.restore();

        // Dividers are drawn after the highlight so they stay visible across a pressed quarter.
        drawDivider(canvas);

        paint.setColor(Color.WHITE);
        canvas.save();
        Matrix matrix = new Matrix();
        // Each icon is centred at distance temp along its axis by shifting it back half its size;
        // the halves use int division.
        matrix.postTranslate(-iconWidth / 2, -(innerRadius + (radius - innerRadius) / 2.0f) - iconHeight / 2);
        canvas.drawBitmap(topBitmap, matrix, paint);
        canvas.restore();

        canvas.save();
        Matrix matrix1 = new Matrix();
        matrix1.postTranslate(-(innerRadius + (radius - innerRadius) / 2.0f) - iconWidth / 2, -iconHeight / 2);
        canvas.drawBitmap(leftBitmap, matrix1, paint);
        canvas.restore();

        canvas.save();
        Matrix matrix2 = new Matrix();
        matrix2.postTranslate(-iconHeight / 2, (innerRadius + (radius - innerRadius) / 2.0f) - iconHeight / 2);
        canvas.drawBitmap(bottomBitmap, matrix2, paint);
        canvas.restore();

        canvas.save();
        Matrix matrix3 = new Matrix();
        matrix3.postTranslate((innerRadius + (radius - innerRadius) / 2.0f) - iconWidth / 2, -iconHeight / 2);
        canvas.drawBitmap(rightBitmap, matrix3, paint);
        canvas.restore();

        // The offset repeats the 15 dp reduction used when scaling centerBitmap in init, which
        // keeps the icon centred on the origin.
        if (isEnableCenterCircle) {
            canvas.save();
            Matrix matrix4 = new Matrix();
            matrix4.postTranslate(-(iconWidth -  DisplayUtils.dp2px(getContext(), 15)) / 2, -(iconHeight -  DisplayUtils.dp2px(getContext(), 15)) / 2);
            canvas.drawBitmap(centerBitmap, matrix4, paint);
            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * 绘制分割线
     *
     * @param canvas
     */
    private void drawDivider(Canvas canvas) {
        // Draws the four diagonal separators from the inner circle to the outer edge. A point on a
        // diagonal at distance r has x = y = r / sqrt(2); radius 120 gives about 84.85 and inner
        // radius 40 gives about 28.28.
        paint.setColor(spaceColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(spaceWidth);

        float c1 = radius * radius / 2.0f;
        float lenght1 = (float) Math.sqrt(c1);

        float z = innerRadius * innerRadius / 2.0f;
        float a = (float) Math.sqrt(z);

        canvas.save();
        canvas.drawLine(-a, -a, -lenght1, -lenght1, paint);
        canvas.restore();

        canvas.save();
        canvas.drawLine(a, -a, lenght1, -lenght1, paint);
        canvas.restore();

        canvas.save();
        canvas.drawLine(-a, a, -lenght1, lenght1, paint);
        canvas.restore();

        canvas.save();
        canvas.drawLine(a, a, lenght1, lenght1, paint);
        canvas.restore();
    }

    /**
     * Returns true for every event, so after ACTION_DOWN the view keeps receiving the move and up
     * events of that gesture.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkDir(motionEvent.getX(), motionEvent.getY());
                    break;
                // Reports the direction held at release, then clears both dir and currentDir so
                // the next gesture starts unfiltered. dir can still be UNDEFINE here, and it is
                // passed as is. With the centre button off, CENTER releases are not reported,
                // matching checkDir.
                case MotionEvent.ACTION_UP:
                    if (mTouchSelectedListener != null) {
                        if (isEnableCenterCircle) {
                            mTouchSelectedListener.cancelTouch(dir);
                        } else {
                            if (dir != Direction.CENTER) {
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }

                    currentDir = Direction.UNDEFINE;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mTouchSelectedListener != null) {
                        if (isEnableCenterCircle) {
                            mTouchSelectedListener.cancelTouch(dir);
                        } else {
                            if (dir != Direction.CENTER) {
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }
                    currentDir = Direction.UNDEFINE;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
                // With move selection off, the direction chosen on the first touch stays until
                // release.
                case MotionEvent.ACTION_MOVE:
                    if (isEnableMoveSelected) {
                        checkDir(motionEvent.getX(), motionEvent.getY());
                    }
                    break;
                // getAction() is not masked, so multi-touch pointer actions land here and end the
                // selection just as ACTION_UP does.
                default:
                    if (mTouchSelectedListener != null) {
                        if (isEnableCenterCircle) {
                            mTouchSelectedListener.cancelTouch(dir);
                        } else {
                            if (dir != Direction.CENTER) {
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }
                    currentDir = Direction.UNDEFINE;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
            }
            return true;
        }

        /**
         * 根据触摸点判断所在方向并响应回调
         *
         * @param x
         * @param y
         */
        private void checkDir(float x, float y) {
            // getX and getY are view-local, matching centerX and centerY as last set by onDraw;
            // before the first draw both are 0.
            double distance = Math.sqrt(
                    Math.pow(y - centerY, 2.0d) + Math.pow(x - centerX, 2.0d));

            // There is no outer distance check, so a touch outside the ring, such as a view
            // corner, still maps to a quarter.
            if (distance < innerRadius) {
                dir = Direction.CENTER;
            } else {
                // The two diagonals through (centerX, centerY) split the ring into four
                // quadrants. A point lying exactly on a diagonal matches no branch, so dir keeps
                // its previous value.
                if (y - centerY < x - centerX && y + x < centerX + centerY) {
                    // Screen y grows downward, so this case means the point lies above both
                    // diagonals. With centre (200,150) and touch (200,50): dy -100 < dx 0 and the
                    // sum 250 < 350, giving TOP.
                    dir = Direction.TOP;
                } else if (y - centerY < x - centerX && y + x > centerX + centerY) {
                    dir = Direction.RIGHT;
                } else if (y - centerY > x - centerX && y + x < centerX + centerY) {
                    dir = Direction.LEFT;
                } else if (y - centerY > x - centerX && y + x > centerX + centerY) {
                    dir = Direction.DOWN;
                }
            }
            // dir remains UNDEFINE only if nothing has matched yet in this gesture. With the
            // centre button off, CENTER is still stored in dir but never reported.
            if (dir != Direction.UNDEFINE) {
                if (isEnableCenterCircle) {
                    responseListener();
                } else {
                    if (dir != Direction.CENTER) {
                        responseListener();
                    }
                }
            }
            // Redraws on every evaluation so the highlight follows the finger.
            invalidate();
        }
    };

    /**
     * 响应回调
     */
    private void responseListener() {
        // With filtering on, the listener is skipped only when the direction equals the last
        // reported one. currentDir is updated even when no listener is set.
        if (isEnableBreakSame) {
            if (mTouchSelectedListener != null) {
                mTouchSelectedListener.touchSelected(dir);
            }
        } else {
            if (currentDir != dir) {
                currentDir = dir;
                if (mTouchSelectedListener != null) {
                    mTouchSelectedListener.touchSelected(dir);
                }
            }
        }
    }

    /**
     * 启用中心按钮
     *
     * @param enable
     */
    public void enableCenterCircle(boolean enable) {
        // Redraws because both the centre highlight and the centre icon depend on this flag.
        isEnableCenterCircle = enable;
        invalidate();
    }

    /**
     * 启用移动事件响应
     *
     * @param enable
     */
    public void enableMoveSelected(boolean enable) {
        // Takes effect from the next move event; nothing visible changes, so no redraw is needed.
        isEnableMoveSelected = enable;
    }

    /**
     * 是否允许相同触摸到才有效
     *
     * @param enable
     */
    public void enableBreakSame(boolean enable) {
        // true reports every evaluation; false reports only when the direction differs from
        // currentDir.
        isEnableBreakSame = enable;
    }

    /**
     * 设置未按下颜色
     *
     * @param resId
     */
    public void setNormalColor(int resId) {
        // Expects a colour resource id, not a colour value; it is resolved once here.
        this.normalColor = getContext().getResources().getColor(resId);
        invalidate();
    }

    /**
     * 设置按下颜色
     *
     * @param resId
     */
    public void setPressColor(int resId) {
        this.pressColor = getContext().getResources().getColor(resId);
        invalidate();
    }

    /**
     * 设置方向间隔颜色
     *
     * @param resId
     */
    public void setSpaceColor(int resId) {
        this.spaceColor = getContext().getResources().getColor(resId);
        invalidate();
    }

    /**
     * 设置方向间隔宽度
     *
     * @param dp
     */
    public void setSpaceWidth(int dp) {
        // The dp value is converted to pixels and sets both the divider line width and the border
        // around the centre disc.
        spaceWidth = DisplayUtils.dp2px(getContext(), dp);
        invalidate();
    }

    /**
     * 设置圆边距
     *
     * @param dp
     */
    public void setMargin(int dp) {
        // The margin is subtracted from the half size in onDraw, so a larger value shrinks the
        // whole pad.
        margin = DisplayUtils.dp2px(getContext(), dp);
        invalidate();
    }

    /**
     * 设置默认方向
     *
     * @param dir
     */
    public void setDefaultSelectedDirection(Direction dir) {
        // Only sets the highlight, with no callback; the next release or cancel clears it.
        this.dir = dir;
        invalidate();
    }

    /**
     * 设置触摸回调监听
     *
     * @param listener
     */
    public void setOnTouchSelectedListener(OnTouchSelectedListener listener) {
        // null is accepted, since every callback site checks for it.
        this.mTouchSelectedListener = listener;
    }

    /**
     * 方向选中与取消的回调
     */
    public interface OnTouchSelectedListener {
        /**
         * Called via responseListener on touch down, and on moves when move selection is enabled.
         */
        void touchSelected(Direction dir);

        /**
         * Called when a gesture ends, with the direction held at that moment, which may be
         * UNDEFINE.
         */
        void cancelTouch(Direction dir);
    }
}
