/*
 * Draws a round direction pad and turns touches on it into a Direction reported to an
 * OnTouchSelectedListener. The pad is an outer ring split by diagonal lines into four sectors,
 * each with an arrow icon, plus an optional centre button. onDraw derives centerX, centerY, radius
 * and innerRadius from the current size and margin. The touch listener, installed during
 * onMeasure, reads those same fields in checkDir to classify each point, so classification depends
 * on a draw having already happened. checkDir sets dir and calls responseListener, and onDraw
 * highlights dir; when a gesture ends, cancelTouch gets dir, which is then reset to UNDEFINE and
 * redrawn.
 */
package com.veldetra.shikealarm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldetra.shikealarm.R;
import com.veldetra.util.DisplayUtils;

/**
 * 自定义控件：方向摇杆
 */

public class JoystickView extends View{

    /**
     * Current selection, set by checkDir or setDefaultSelectedDirection. onDraw reads it for the
     * highlight, it is passed to both listener callbacks, and it is reset to UNDEFINE when a
     * gesture ends.
     */
    private Direction dir = Direction.UNDEFINE; //返回值
    /**
     * Last value passed to touchSelected. It is consulted only when isEnableBreakSame is false, to
     * drop repeats, and is cleared together with dir at the end of each gesture.
     */
    private Direction currentDir = Direction.UNDEFINE;; //上一次的反馈值
    private int normalColor = Color.parseColor("#4a4a4a"); //四个角以外的颜色
    private int pressColor = Color.parseColor("#373737"); //四个角中的某个角的颜色
    private int spaceColor = Color.parseColor("#555555"); //中心圆和间隔线的颜色
    private int iconWidth; //上下左右图标的宽度,单位：px
    private int iconHeight; //上下左右图标的高度,单位：px
    private Bitmap centerBitmap = null; //中心圆画在中间的图片
    private Bitmap topBitmap = null; //上面箭头
    private Bitmap bottomBitmap = null; //下面箭头
    private Bitmap leftBitmap = null; //左面箭头
    private Bitmap rightBitmap = null; //右面箭头
    private float spaceWidth;//间隔高度
    private Paint paint = new Paint(); //画笔
    /**
     * centerX, centerY, radius and innerRadius are recomputed in pixels on every onDraw and read
     * by checkDir. Before the first draw they are all 0, so every touch goes to the diagonal tests
     * rather than the centre test.
     */
    private float centerX = 0f;
    private float centerY = 0f;
    private float radius = 0f; // 半径
    private float margin = 0f; // 四周的间隙
    private float innerRadius = 0f; // 内圆半径
    private boolean isEnableCenterCircle = true; //是否启用中心圆
    private boolean isEnableMoveSelected = true; //true：触摸移动的同时，确定方向  false：移动时不判断方向
    private boolean isEnableBreakSame = true; //true表示相同值也向上传  false表示只传不同值 默认为true
    /**
     * Optional: every call site checks it for null, so without a listener touches still update the
     * highlight but report nothing.
     */
    private OnTouchSelectedListener mTouchSelectedListener = null;

    /**
     * 方向图标按钮的枚举类型 - 上，下，左，右，中间
     */
    public enum Direction {

        /**
         * UNDEFINE is the no-selection state: it is the initial value and the reset value after
         * each gesture, and checkDir never reports it through touchSelected. cancelTouch can still
         * receive it when a gesture ends without a direction having been set.
         */
        TOP, BOTTOM, LEFT, RIGHT, CENTER, UNDEFINE
    }

    /**
     * Each constructor runs init, so the pixel sizes and scaled bitmaps exist before the first
     * measure or draw.
     */
    public JoystickView(Context context) {
        super(context); // 在 new JoystickView(Context context) 时调用
        init();
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);// 在 xml布局中使用，调用时调用
        init();
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);// 一般不用
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Sizes are given in dp and converted once here through DisplayUtils.dp2px. The icons are
        // decoded and scaled once here too and reused by every onDraw.
        spaceWidth = DisplayUtils.dp2px(getContext(),2f);// 线的间隔宽度
        margin = DisplayUtils.dp2px(getContext(),10f);// 上下左右间隙
        iconWidth = DisplayUtils.dp2px(getContext(),50);//图标宽度
        iconHeight = DisplayUtils.dp2px(getContext(),50);//图标高度
        // The filter argument false scales the bitmap without bilinear filtering.
        topBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_top), iconWidth, iconHeight, false); //上面方向图标
        bottomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_bottom), iconWidth, iconHeight, false);//下面方向图标
        leftBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_left), iconWidth, iconHeight, false);//左面方向图标
        rightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_right), iconWidth, iconHeight, false);//右面方向图标
        // The centre icon is 15dp narrower and 15dp shorter than the arrows.
        centerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_control_center), iconWidth-DisplayUtils.dp2px(getContext(),15f), iconHeight-DisplayUtils.dp2px(getContext(),15f), false);//中间按钮图标
    }

    /**
     * 在该方法中获取宽和高等信息
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions take the parent's size under EXACTLY and AT_MOST, so wrap_content fills
        // the available space.
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        // The touch listener is attached here rather than in a constructor, so touches are only
        // classified once the view has been measured. Later measure passes just set the same
        // listener again.
        setOnTouchListener(onTouchListener);
        setMeasuredDimension(width, height);
    }

    /**
     * 确定高度
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Stays 0 when the mode is UNSPECIFIED, since neither branch matches.
        int result = 0;
        if (specMode == MeasureSpec.AT_MOST) {//最大尺寸
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {//有大小
            result = specSize;
        }
        return result;
    }

    /**
     * 确定宽度
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Same rule as measureHeight: specSize for AT_MOST or EXACTLY, otherwise 0.
        int result = 0;
        if (specMode == MeasureSpec.AT_MOST) {//最大尺寸
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {//有大小
            result = specSize;
        }
        return result;
    }

    /**
     * 绘图
     * @param canvas
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth()/2 is integer division done before the widening to float, so a 301px width
        // gives centerX 150, not 150.5.
        centerX =  getWidth()/2;
        centerY =  getHeight()/2;
        // radius comes from the smaller half so the circle fits both dimensions. For example, a
        // 300x400 view with a 30px margin gives centerX 150, centerY 200, radius 120 and
        // innerRadius 40.
        if (centerX < centerY) {
            radius = centerX - margin;
        } else {
            radius = centerY - margin;
        }
        //获取内圆半径
        innerRadius = radius / 3;

        // This save is matched by the final restore, which undoes the translate.
        canvas.save();
        // 将坐标中心移动到中心点
        canvas.translate(centerX, centerY);
        // temp is the midpoint between the inner and outer radius (80 in the example above). A
        // stroke of width radius - innerRadius centred on that circle covers exactly the ring from
        // innerRadius to radius, 40 to 120.
        float temp = innerRadius + (radius - innerRadius) / 2;
        // 四个角以外的矩形轮廓
        RectF rectF = new RectF(-temp, -temp, temp, temp);

        // 画四个角以外的扇形
        canvas.save();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        // 实线宽度(圆环)=外圆半径-内圆半径
        paint.setStrokeWidth(radius - innerRadius);
        paint.setStyle(Style.STROKE);
        // 起始角度：右面是0度，下面是90度，左面是180度，上面是270度
        canvas.drawArc(rectF, -90f, 360f, false, paint);
        canvas.restore();

        // 画中心圆
        canvas.save();
        // Filling innerRadius with spaceColor and then covering it with a normalColor circle
        // spaceWidth smaller leaves a spaceWidth-thick ring as the gap between the centre button
        // and the sectors.
        paint.setColor(spaceColor);
        paint.setStyle(Style.FILL);
        canvas.drawCircle(0f, 0f, innerRadius, paint);
        canvas.restore();

        // 画内圆
        canvas.save();
        paint.setColor(normalColor);
        paint.setStyle(Style.FILL);
        canvas.drawCircle(0f, 0f, innerRadius - spaceWidth, paint);
        canvas.restore();

        // 画被点击到的扇形
        canvas.save();
        paint.setColor(pressColor); //选中后的颜色
        paint.setStrokeWidth(radius - innerRadius);
        paint.setStyle(Style.STROKE);
        // Each highlight is a 90-degree arc centred on its axis; for example, TOP spans 225 to 315
        // degrees around 270. This lines up with the diagonal dividers and with the sector tests
        // in checkDir.
        switch (dir) {
            case TOP:
                canvas.drawArc(rectF, 225f, 90f, false, paint);
                break;
            case BOTTOM:
                canvas.drawArc(rectF, 45f, 90f, false, paint);
                break;
            case LEFT:
                canvas.drawArc(rectF, 135f, 90f, false, paint);
                break;
            case RIGHT:
                canvas.drawArc(rectF, -45f, 90f, false, paint);
                break;
            case CENTER:
                // When the centre circle is disabled, a centre touch still sets dir to CENTER, but
                // nothing is highlighted here.
                if(isEnableCenterCircle){
                    // 画中心圆
                    paint.setColor(pressColor);
                    paint.setStyle(Style.FILL);
                    canvas.drawCircle(0f, 0f, innerRadius - spaceWidth, paint);
                }
                break;
            default:
                break;
        }
        canvas.restore();

        // Dividers are drawn after the highlight so the pressed sector does not cover them.
        drawDivider(canvas);// 画四角以外的分隔线

        // Opaque white gives the bitmap draws full alpha; for these bitmaps only the paint's alpha
        // matters, not its colour.
        paint.setColor(0xffffffff);

        //上图
        canvas.save();
        Matrix matrix1 = new Matrix();
        // Each arrow is centred on the ring midpoint along its axis. The offset innerRadius +
        // (radius - innerRadius) / 2 equals temp, and half the icon size is subtracted so the
        // bitmap's centre, not its corner, lands there.
        matrix1.postTranslate(0 - iconWidth/2, 0 - (innerRadius + (radius - innerRadius) / 2)- iconHeight / 2);
        canvas.drawBitmap(topBitmap, matrix1, paint);
        canvas.restore();
        //左图
        canvas.save();
        Matrix matrix2 = new Matrix();
        matrix2.postTranslate(0 - (innerRadius + (radius - innerRadius) / 2)- iconWidth / 2, 0 - iconHeight/2);
        canvas.drawBitmap(leftBitmap, matrix2, paint);
        canvas.restore();
        //下图
        canvas.save();
        Matrix matrix3 = new Matrix();
        matrix3.postTranslate(0 - iconHeight/2, (innerRadius + (radius - innerRadius) / 2)- iconHeight / 2);
        canvas.drawBitmap(bottomBitmap, matrix3, paint);
        canvas.restore();
        //右图
        canvas.save();
        Matrix matrix4 = new Matrix();
        matrix4.postTranslate((innerRadius + (radius - innerRadius) / 2)- iconWidth / 2, 0 - iconHeight/2);
        canvas.drawBitmap(rightBitmap, matrix4, paint);
        canvas.restore();
        //中心圆
        if(isEnableCenterCircle){
            canvas.save();
            Matrix matrix5 = new Matrix();
            // Centres the centre bitmap on the origin using the same reduced size computed in
            // init; the two expressions must change together.
            matrix5.postTranslate(0 - (iconWidth-DisplayUtils.dp2px(getContext(),15f)) / 2, 0 - (iconHeight-DisplayUtils.dp2px(getContext(),15f)) / 2);
            canvas.drawBitmap(centerBitmap, matrix5, paint);
            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * 画四角以外的分隔线
     * @param canvas
     */
    private void drawDivider(Canvas canvas) {
        // This leaves the shared paint's stroke width at spaceWidth; onDraw sets it again before
        // the ring on the next draw.
        paint.setColor(spaceColor);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(spaceWidth);

        // lenght1 = sqrt(r²/2) = r/√2 is the x and y of the point at 45° on the outer circle, and
        // innerOffset is the same for the inner circle. With radius 120 and innerRadius 40, each
        // line runs from about (28.3, 28.3) to (84.9, 84.9), mirrored into each quadrant.
        float outerHalfSquare = radius * radius / 2;
        // 斜线长度1
        float lenght1 = (float) Math.sqrt(outerHalfSquare);
        float innerHalfSquare = innerRadius * innerRadius / 2;
        // 直角边偏移量
        float innerOffset = (float) Math.sqrt(innerHalfSquare);

        // 左上
        canvas.save();
        canvas.drawLine(-innerOffset, -innerOffset, -lenght1, -lenght1,
                paint);
        canvas.restore();

        //右上
        canvas.save();
        canvas.drawLine(innerOffset, -innerOffset, lenght1, -lenght1, paint);
        canvas.restore();

        //左下
        canvas.save();
        canvas.drawLine(-innerOffset, innerOffset, -lenght1, lenght1, paint);
        canvas.restore();

        //右下
        canvas.save();
        canvas.drawLine(innerOffset, innerOffset, lenght1, lenght1, paint);
        canvas.restore();
    }

    /**
     * 反馈给外界
     */
    private void responseListener() {
        // With isEnableBreakSame true, every checkDir call reports, so a finger resting in one
        // sector sends touchSelected on each ACTION_MOVE. Otherwise only a change from currentDir
        // is reported and then remembered.
        if(isEnableBreakSame){
            if (mTouchSelectedListener != null) {
                mTouchSelectedListener.touchSelected(dir);
            }
        }else{
            if(currentDir != dir){
                currentDir = dir ;
                if (mTouchSelectedListener != null) {
                    mTouchSelectedListener.touchSelected(dir);
                }
            }
        }
    }

    /**
     * 触摸事件
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction() is compared without masking, so pointer actions from extra fingers match
            // none of the four cases and fall to the default branch. That branch ends the
            // selection just like ACTION_UP.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkDir(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(isEnableMoveSelected){
                        checkDir(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the current dir goes to cancelTouch, except that CENTER is not
                    // reported while the centre circle is disabled. This matches checkDir, which
                    // never sent touchSelected for it.
                    if (mTouchSelectedListener != null) {
                        if(isEnableCenterCircle){
                            mTouchSelectedListener.cancelTouch(dir);
                        }else{
                            if(dir != Direction.CENTER){
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }
                    // Both fields are cleared so the next gesture starts with no selection. When
                    // isEnableBreakSame is false, this also means the next gesture's first
                    // direction is reported even if it repeats the last one.
                    currentDir = Direction.UNDEFINE ;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mTouchSelectedListener != null) {
                        if(isEnableCenterCircle){
                            mTouchSelectedListener.cancelTouch(dir);
                        }else{
                            if(dir != Direction.CENTER){
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }
                    currentDir = Direction.UNDEFINE ;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
                default:
                    if (mTouchSelectedListener != null) {
                        if(isEnableCenterCircle){
                            mTouchSelectedListener.cancelTouch(dir);
                        }else{
                            if(dir != Direction.CENTER){
                                mTouchSelectedListener.cancelTouch(dir);
                            }
                        }
                    }
                    currentDir = Direction.UNDEFINE ;
                    dir = Direction.UNDEFINE;
                    invalidate();
                    break;
            }
            // Returning true consumes each event, so the rest of the gesture keeps arriving at
            // this view.
            return true;
        }

        /**
         * 判断方向
         * @param x float:当前点的横坐标
         * @param y float:当前点的纵坐标
         */
        private void checkDir(float x, float y) {
            // Inside innerRadius counts as CENTER, whether or not the centre circle is enabled.
            // Outside it, the point is classified by the two diagonals through (centerX, centerY).
            if (Math.sqrt(Math.pow(y - centerY, 2)
                    + Math.pow(x - centerX, 2)) < innerRadius) {
                // Example with the centre at (150, 200) and innerRadius 40: a touch at (160, 210)
                // is about 14px away and is CENTER.
                dir = Direction.CENTER; //判断是否在中心圆内
            } else if (y - centerY < x - centerX && (y - centerY) + (x - centerX) < 0) {
                // With dx = x - centerX and dy = y - centerY (y grows downward), TOP needs dy < dx
                // and dy + dx < 0. For example, (150, 120) gives dx 0 and dy -80 and matches,
                // while (230, 200) gives dx 80 and dy 0 and becomes RIGHT.
                dir = Direction.TOP;
            } else if (y - centerY < x - centerX && (y - centerY) + (x - centerX) > 0) {
                dir = Direction.RIGHT;
            } else if (y - centerY > x - centerX && (y - centerY) + (x - centerX) < 0) {
                dir = Direction.LEFT;
            } else if (y - centerY > x - centerX && (y - centerY) + (x - centerX) > 0) {
                // A point exactly on a diagonal outside the centre (dy == dx or dy == -dx) matches
                // no branch, so dir keeps its previous value.
                dir = Direction.BOTTOM;
            }
            //根据是否选择中心圆向外反馈
            if(dir != Direction.UNDEFINE){
                if(isEnableCenterCircle){
                    responseListener();
                }else{
                    // With the centre disabled, CENTER bypasses responseListener, so currentDir is
                    // not updated. After TOP is reported, passing through the centre and back to
                    // TOP therefore sends nothing when isEnableBreakSame is false.
                    if(dir != Direction.CENTER){
                        responseListener();
                    }
                }
            }
            invalidate();
        }
    };

    /**
     * 点击事件的监听接口
     */
    public interface OnTouchSelectedListener {
        /**
         * touchSelected receives each reported selection; cancelTouch receives dir when the
         * gesture ends, before dir is reset.
         */
        void touchSelected(Direction dir);//选中触摸事件
        void cancelTouch(Direction dir);//取消触摸事件
    }

    /**
     * 是否启用中心圆,并立刻绘图  true 启用 ; false 不启用. 默认状态启用
     * @param enable
     */
    public void enableCenterCircle(boolean enable){
        isEnableCenterCircle = enable ;
        invalidate();
    }

    /**
     * 是否在触摸移动时同时判断方向  true 启用 ; false 不启用. 默认状态启用
     * @param enable
     */
    public void enableMoveSelected(boolean enable){
        // No redraw is needed: this only controls whether ACTION_MOVE reclassifies the touch. With
        // it off, only ACTION_DOWN selects a direction.
        isEnableMoveSelected = enable ;
    }

    /**
     * 是否相同值也向上传递  true 表示相同值也向上传 ; false 表示只传不同值. 默认状态为true
     * @param enable
     */
    public void enableBreakSame(boolean enable){
        // Read only by responseListener, so it takes effect on the next report.
        isEnableBreakSame = enable ;
    }

    /**
     * 设置正常颜色
     * @param rid
     */
    public void setNormalColor(int rid){
        // rid is a colour resource id, not a colour value, and it is resolved here through
        // Resources.getColor.
        this.normalColor = getContext().getResources().getColor(rid);
        invalidate();
    }

    /**
     * 设置选中状态颜色
     * @param rid
     */
    public void setPressColor(int rid){
        this.pressColor = getContext().getResources().getColor(rid);
        invalidate();
    }

    /**
     * 设置中心圆、分割线的颜色
     * @param rid
     */
    public void setSpaceColor(int rid){
        this.spaceColor = getContext().getResources().getColor(rid);
        invalidate();
    }

    /**
     * * 设置分割线宽度,并立即刷新绘图
     * @param dp
     */
    public void setSpaceWidth(int dp){
        // The width is used both for the gap ring around the centre and for the diagonal divider
        // lines.
        this.spaceWidth = DisplayUtils.dp2px(getContext(),dp);
        invalidate();
    }

   /**
     * 设置边距  单位：dp  并立刻绘图
     * @param dp
     */
    public void setMargin(int dp) {
        // A larger margin shrinks radius on the next draw, and with it innerRadius and the touch
        // zones.
        this.margin = DisplayUtils.dp2px(getContext(),dp);
        invalidate();
    }

    /**
     * 设置默认选中的方向,并立即刷新绘图
     * @param dir Direction
     */
    public void setDefaultSelectedDirection(Direction dir){
        // Sets the highlight without notifying the listener. The next finished gesture resets it
        // to UNDEFINE, and if the next touch lands exactly on a diagonal, this value is what gets
        // reported.
        this.dir = dir ;
        invalidate();
    }
    /**
     * 设置方向接口的监听事件
     * @param mTouchSelectedListener JoystickView.OnTouchSelectedListener
     */
    public void setOnTouchSelectedListener(
            OnTouchSelectedListener mTouchSelectedListener) {
        // Passing null is allowed; each callback site checks for it.
        this.mTouchSelectedListener = mTouchSelectedListener;
    }
}
