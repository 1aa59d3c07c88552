/*
 * Draws a line chart of PointUtil values that can be scrolled sideways and pinch-zoomed. Each
 * point gets a ring marker, a value label above it, an optional x label below, and a straight or
 * cubic segment to the next point, over a gradient-filled shade. setData, or onSizeChanged once
 * data exists, runs a fixed order: pad the y bounds, split the view into areas, compute the point
 * spacing, write screen coordinates into each point, then compute the largest scroll offset and
 * start scrolled to the right end. Scrolling only changes offsetX, kept within [-maxOffsetX, 0],
 * which onDraw applies as a canvas translation.
 */
package com.solbevio.btcontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.PointUtil;
import com.solbevio.view.utils.Utili;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿图表效果自定义View
 */

public class BodyroundTrendView extends View {


    /*不缩放时一屏显示的点的个数*/
    private static final int POINTS_PER_SCREEN = 7;
    /*布局文件中的间隙*/
    private int basePadding = 4;

    /*点的半径*/
    private static final int RADIUS = 3;

    private float textWidth;//x轴文字宽
    private float textHeight;//x轴或y轴文字高
    /**
     * validArea is inset by basePadding on the left and twice that on top beyond the view padding;
     * the right and bottom edges use only the view padding.
     */
    private RectF validArea;//布局大小的区域（含padding）
    private RectF xArea;//绘制X轴文字的区域
    private RectF yArea;//绘制Y轴文字的区域
    private RectF contentArea;//绘制图表内容区域

    /*实际文字大小*/
    private float defaultXySize;
    /*实际顶部文字大小*/
    private float defaultValueSize;

    /*最小y点*/
    private PointUtil minY;
    /*最大y点*/
    private PointUtil maxY;
    /*实际显示相邻点x值间隔,(不够两边距离撑开)当数据点小于7时为最大间隔*/
    private float realBetween;
    /*当数据量很大时 最小的间隔*/
    private float minRealBetween;
    /*最大的间隔*/
    private float maxRealBetween;
    /*最大的缩放倍率*/
    float maxScale;
    /*实际高*/
    private float realHeight;

    /**
     * Its alignment is changed per label in drawXAxle, and drawData sets it to RIGHT after each
     * draw.
     */
    private Paint textPaint;
    private Paint valuePaint;
    private Paint linePaint;
    /**
     * Strokes both the marker rings and the connecting line or curve, so they share one color and
     * width.
     */
    private Paint circlePaint;
    private Paint bgPaint;

    /**
     * Fills the small dot drawn inside each ring.
     */
    private Paint innerCirclePaint;

    /*图表数据*/
    private List<PointUtil> datas;
    /*图表背景*/
    private int bgColor;

    public BodyroundTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted from dp to pixels once here; every multiple of basePadding in calcAreas is in
        // pixels.
        basePadding = Utili.dip2px(basePadding);
        // Marker radius in whole pixels, e.g. 3 * 3.0 density = 9.
        radius = (int) (RADIUS * Resources.getSystem().getDisplayMetrics().density);

        scroller = new Scroller(context);

        defaultXySize = 16 * 0.5f;
        defaultValueSize = defaultXySize;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Utili.size2sp(12, getContext()));
        textPaint.setColor(Color.parseColor("#ffffff"));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(Utili.size2sp(16, getContext()));
        valuePaint.setColor(Color.parseColor("#ffffff"));


        // The font must exist in the app assets; each view instance loads its own Typeface.
        valuePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/cond_medium.otf"));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#ffffff"));
        linePaint.setStrokeWidth(Utili.size2sp(0.2f, getContext()));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        circlePaint.setStrokeWidth((float) (1.5 * Resources.getSystem().getDisplayMetrics().density));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#00000000"));
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(Resources.getSystem().getDisplayMetrics().density);

        innerCirclePaint = new Paint();
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setColor(this.getResources().getColor(R.color.white));
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setStrokeWidth(Resources.getSystem().getDisplayMetrics().density);

        // The listener returns false, so onTouchEvent still handles every event; it only controls
        // whether the parent may intercept.
        setOnTouchListener(onTouchListener);
    }

    /**
     * false draws straight segments and true draws cubic curves; a change shows on the next
     * redraw, since nothing here invalidates.
     */
    private boolean curveTag = false;

    public void setCurveTag(boolean curveTag) {
        this.curveTag = curveTag;
    }

    /**
     * datas must be non-null. The list is kept by reference and each point's xy is overwritten. If
     * the view has no size yet the areas are empty, and onSizeChanged recomputes everything later.
     */
    public void setData(List<PointUtil> datas, int bgColor) {
        this.datas = datas;
        this.bgColor = bgColor;

        List<PointUtil> list = getMaxYPoint();

        calYMaxMin(list);
        calcAreas();
        refrshBetween();
        calcDataXY();
        calcMaxOffset();
        offsetX = -maxOffsetX;
        invalidate();
    }

    /**
     * paintColor is a color resource id, resolved here for the ring and line color; the text
     * colors switch to fixed grays.
     */
    public void setData(List<PointUtil> datas, int bgColor, int paintColor) {
        this.datas = datas;
        this.bgColor = bgColor;
        this.paintColor = paintColor;
        textPaint.setColor(Color.parseColor("#B4B4B4"));
        valuePaint.setColor(Color.parseColor("#646464"));
        linePaint.setColor(getContext().getResources().getColor(paintColor));
        circlePaint.setColor(getContext().getResources().getColor(paintColor));

        List<PointUtil> list = getMaxYPoint();

        calYMaxMin(list);
        calcAreas();
        refrshBetween();
        calcDataXY();
        calcMaxOffset();
        offsetX = -maxOffsetX;
        invalidate();
    }

    /**
     * 获取需要 放大或缩小Y轴的数值
     */
    public List<PointUtil> getMaxYPoint() {
        List<PointUtil> list = new ArrayList<>();
        // An empty list gives no bounds. Clones are returned so calYMaxMin can pad the bounds
        // without changing the data points.
        if (datas.isEmpty()) {
            return list;
        }
        PointUtil min = datas.get(0).clone();
        PointUtil max = datas.get(0).clone();
        // Strict comparisons keep the first point on ties. Example: values 5, 3, 9 give min 3 at
        // index 1 and max 9 at index 2; a new minimum cannot also be a new maximum because it lies
        // below the current max.
        for (int i = 1; i < datas.size(); i++) {
            if (min.getValue() > datas.get(i).getValue()) {
                min = datas.get(i).clone();
            } else if (max.getValue() < datas.get(i).getValue()) {
                max = datas.get(i).clone();
            }
        }
        list.add(min);
        list.add(max);
        return list;
    }

    /**
     * 缩小Y轴数值面板
     */
    private void calYMaxMin(List<PointUtil> list) {
        // Widens the range by the data span on each side so the line sits in the middle third.
        // Example: min 40, max 60 gives 20..80; min 10, max 30 gives -10 clamped to 0, so 0..50.
        // Equal values get ±5, so 50 gives 45..55. For non-negative data this keeps maxY above
        // minY, which getYCalAxle divides by.
        if (list.isEmpty()) {
            return;
        }
        // These locals shadow the fields and are stored into them below.
        PointUtil minY = list.get(0);
        PointUtil maxY = list.get(1);
        float span = Math.abs(maxY.getValue() - minY.getValue());

        if (span == 0) {
            maxY.setValue(maxY.getValue() + 5);
            this.maxY = maxY;
            minY.setValue(minY.getValue() - 5);
            if (minY.getValue() < 0) {
                minY.setValue(0);
            }
            this.minY = minY;
        } else {
            maxY.setValue(maxY.getValue() + span);
            this.maxY = maxY;
            minY.setValue(minY.getValue() - span);
            if (minY.getValue() < 0) {
                minY.setValue(0);
            }
            this.minY = minY;
        }

    }


    public BodyroundTrendView(Context context) {
        this(context, null);
    }

    public BodyroundTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        Log.i("TrendView", "onSizeChanged: 调用");
        // datas can still be null before setData. A size change resets spacing, discarding any
        // zoom, and scrolls back to the right end.
        if (datas != null && !datas.isEmpty()) {
            calcAreas();//计算各区域
            refrshBetween();//计算相邻点位置间隔
            calcDataXY();//计算点的坐标
            calcMaxOffset();
            offsetX = -maxOffsetX;
            invalidate();
        }
    }

    /**
     * 计算各区域
     */
    private void calcAreas() {
        String s = "10-21";//以固定样例文字的宽度作为X轴文字宽
        textWidth = textPaint.measureText(s);
        textHeight = Utili.getTextHeight(textPaint);
        validArea = new RectF(getPaddingLeft() + basePadding, getPaddingTop() + basePadding * 2,
                getMeasuredWidth() - getPaddingRight(), getMeasuredHeight()
                - getPaddingBottom());
        // Bottom strip for x labels, textHeight + 5 * basePadding tall, with its right edge pulled
        // in by 2 * basePadding.
        xArea = new RectF(validArea.left, validArea.bottom - textHeight - basePadding * 5,
                validArea.right - basePadding * 2, validArea.bottom);
        // Its width is one x label plus basePadding; only its top, height and left edge are used,
        // for point y positions and contentArea.
        yArea = new RectF(validArea.left, validArea.top, validArea.left + textWidth + basePadding,
                xArea.top);
        // Starts at yArea's left edge rather than its right, so the chart spans the full width
        // above the x strip.
        contentArea = new RectF(yArea.left, yArea.top, xArea.right, xArea.top);
    }

    /**
     * 计算实际显示相邻点x值间隔,(不够两边距离撑开)
     */
    public void refrshBetween() {

        // Needs calcAreas first for contentArea. Spacing restarts at the maximum, so zoom is
        // reset.
        if (!datas.isEmpty()) {
            // Six gaps give seven points (POINTS_PER_SCREEN) across the width minus one circle
            // diameter. At 7 points or fewer this is the only spacing used.
            maxRealBetween = (contentArea.width() - radius * 2) / 6;
            realBetween = maxRealBetween;
            maxOffsetX = 0;
            int size = datas.size();
            if (size > POINTS_PER_SCREEN) {

                // Spacing that fits every point into one width. Example: width 600, radius 9:
                // maxRealBetween = 582 / 6 = 97; with 13 points minRealBetween = 582 / 12 = 48.5,
                // giving maxScale 2.
                minRealBetween = (contentArea.width() - radius * 2) / (size - 1);

            }
            // getYCalAxle adds textHeight / 2 on top, so half a text height is left free at each
            // end.
            realHeight = yArea.height() - textHeight;

            // Only meaningful with more than seven points; zooming is ignored for shorter lists.
            maxScale = maxRealBetween / minRealBetween;


        }
    }

    /**
     * 计算点坐标
     */
    private void calcDataXY() {
        if (datas != null && !datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                // x comes from each point's own position value, while calcMaxOffset takes size - 1
                // as the last position, so positions are expected to match list indexes.
                datas.get(i).setXY(new PointF(getXCalAxle(datas.get(i).getPositon()), getYCalAxle(datas.get(i).getValue())));
            }
        }
    }

    /**
     * 计算最大偏移量
     */
    public void calcMaxOffset() {
        // How far the last point reaches past the content width, plus one diameter. Example: 13
        // points, spacing 97, left 12, width 600, radius 9: 1176 - 600 - 12 + 18 = 582. With seven
        // points or fewer the result is at most 0, so they never scroll.
        float temp = getXCalAxle(datas.size() - 1) - contentArea.width() - contentArea.left + radius * 2;
        if (temp < 0) {
            temp = 0;
        }
        maxOffsetX = temp;
        Log.i("maxOffsetX", "maxOffsetX:" + maxOffsetX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (datas != null && !datas.isEmpty()) {

            // Labels and data are clipped to their own areas but share the same translation, so
            // they scroll together.
            canvas.save();
            canvas.clipRect(xArea.left, xArea.top, xArea.right, xArea.bottom + 1);
            canvas.translate(offsetX, 0);
            drawXAxle(canvas);//X轴
            canvas.restore();

            canvas.save();
            canvas.clipRect(contentArea.left, contentArea.top, contentArea.right, contentArea.bottom);
            canvas.translate(offsetX, 0);
            drawData(canvas);//数据
            canvas.restore();

            Log.i("onDraw", "offsetX:" + offsetX);

        }
    }

    /**
     * 绘制数据
     */
    private void drawData(Canvas canvas) {
        if (datas == null || datas.isEmpty()) {
            return;
        } else {
            // bgColor is used as a color resource id here.
            bgPaint.setColor(this.getResources().getColor(bgColor));

            // Line and shade go first so the markers are painted over them.
            drawLineAndShade(canvas);
            float x;
            float y;
            for (int i = 0; i < datas.size(); i++) {
                x = datas.get(i).getXY().x;
                y = datas.get(i).getXY().y;

                // With more than seven points the first x equals contentArea.left, the clip edge;
                // shifting by radius plus 1 dp keeps the whole ring visible.
                if (i == 0) {
                    x += radius;
                    x = x + Resources.getSystem().getDisplayMetrics().density;
                }
                // Ring radius is radius - 2 and the dot uses integer radius / 2, e.g. 7 and 4 for
                // radius 9.
                canvas.drawCircle(x, y, radius-2, circlePaint);
                canvas.drawCircle(x,y,radius/2,innerCirclePaint);
            }

            drawValueText(canvas);

            textPaint.setTextAlign(Paint.Align.RIGHT);

        }
    }

    /**
     * 绘制描点、值文本
     *
     * @param canvas
     */
    public void drawValueText(Canvas canvas) {
        for (int i = 0; i < datas.size(); i++) {
            PointUtil point = datas.get(i);
            String value = point.getValueStr();//显示值文本值
            // With more than seven points the first label is left-aligned and the last
            // right-aligned so they extend inward from the chart edges; otherwise all are
            // centered.
            if (i == 0) {
                valuePaint.setTextAlign(datas.size() <= POINTS_PER_SCREEN ? Paint.Align.CENTER : Paint.Align.LEFT);
            } else if (i == datas.size() - 1) {
                valuePaint.setTextAlign(datas.size() <= POINTS_PER_SCREEN ? Paint.Align.CENTER : Paint.Align.RIGHT);
            } else {
                valuePaint.setTextAlign(Paint.Align.CENTER);
            }
            // Uses the stored x, not the shifted marker x, and sits 10 sp above the point.
            canvas.drawText(value,
                    datas.get(i).getXY().x,
                    datas.get(i).getXY().y - Utili.size2sp(10, getContext()), valuePaint);

        }
    }

    /**
     * 绘制下面的线和阴影
     */
    private Path path = new Path();

    public void drawLineAndShade(Canvas canvas) {
        // The path field is reused across draws and must start empty.
        path.reset();
        for (int i = 0; i < datas.size(); i++) {//绘制下面的线
            if (i == 0) {
                // Starts one radius right of the first point, at the edge of its shifted marker.
                path.moveTo(datas.get(i).getXY().x + radius, datas.get(i).getXY().y);
            } else {
                if (!curveTag) {
                    path.lineTo(datas.get(i).getXY().x, datas.get(i).getXY().y);
                } else {
                    PointUtil point = datas.get(i - 1);
                    // Both control points share the midpoint x. The first control y lies between
                    // the chart bottom and the previous point by its percent: bottom 300, previous
                    // y 100, percent 0.5 gives 200; percent 1 gives a smooth step.
                    path.cubicTo((point.getXY().x + datas.get(i).getXY().x) / 2,
                            (contentArea.bottom - (contentArea.bottom - point.getXY().y) * point.getPercent()),
                            (point.getXY().x + datas.get(i).getXY().x) / 2, datas.get(i).getXY().y,
                            datas.get(i).getXY().x, datas.get(i).getXY().y);
                }
            }
        }

        // Stroked before the bottom edges are added, so only the data line gets an outline.
        canvas.drawPath(path, circlePaint);//绘制折线

        // Extending the same path down to the bottom and back under the first point turns it into
        // a closed area for the shade fill.
        path.lineTo(datas.get(datas.size() - 1).getXY().x, contentArea.bottom);//补充连接底部边
        path.lineTo(datas.get(0).getXY().x, contentArea.bottom);//补充连接底部边
        path.close();//闭合
        shadePaint.setShader(buildPaintColor());
        canvas.drawPath(path, shadePaint);//绘制阴影
        path.reset();
    }

    private LinearGradient buildPaintColor() {

        int[] bakColor = new int[]{getContext().getResources().getColor(R.color.trend_color_bg),
                getContext().getResources().getColor(R.color.trend_color_bg)};

        if (paintColor != 0) {
            bakColor = new int[]{getContext().getResources().getColor(R.color.trend_color_bg),
                    getContext().getResources().getColor(R.color.trend_color_bg)};
        }

        // Vertical gradient over contentArea; both stops use the same color, so the fill is
        // uniform.
        return new LinearGradient(contentArea.left, contentArea.top,
                contentArea.left, contentArea.bottom, bakColor, null,
                Shader.TileMode.CLAMP);
    }

    float lastXRight = 0;

    /**
     * 绘制x轴
     */
    private void drawXAxle(Canvas canvas) {

        String xText;
        float tempXLeft;
        lastXRight = 0;
        for (int i = 0; i < datas.size(); i++) {
            xText  = datas.get(i).getxText();
            // Points with no x text get no label, so labels can be sparse.
            if (TextUtils.isEmpty(xText)) {
                continue;
            }
            if (i == 0) {
                textPaint.setTextAlign(datas.size() <= POINTS_PER_SCREEN ? Paint.Align.CENTER : Paint.Align.LEFT);
                tempXLeft=datas.get(i).getXY().x;
            } else if (i == datas.size() - 1) {
                textPaint.setTextAlign(datas.size() <= POINTS_PER_SCREEN ? Paint.Align.CENTER : Paint.Align.RIGHT);
                tempXLeft=datas.get(i).getXY().x-textWidth;
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                tempXLeft=datas.get(i).getXY().x-textWidth/2;
            }

            // Baseline sits 2 * basePadding above the strip bottom, at the point's stored x.
            canvas.drawText(xText,
                    datas.get(i).getXY().x, xArea.bottom - basePadding * 2, textPaint);
            lastXRight = tempXLeft+2*textWidth;
        }
    }

    public float getYCalAxle(float val) {
        float result;
        // Linear map: maxY lands at yArea.top + textHeight / 2 and minY realHeight below it.
        // Example: top 20, textHeight 30, realHeight 300, range 20..80, value 50 gives 20 + 15 +
        // 150 = 185.
        result = yArea.top + textHeight / 2 + realHeight * ((maxY.getValue() - val) / (maxY.getValue() - minY.getValue()));

        // Keeps each marker at least one radius plus 1 dp above the x strip, which is also the
        // content clip bottom.
        if (result >= (xArea.top - radius - Resources.getSystem().getDisplayMetrics().density)) {
            result = xArea.top - radius - Resources.getSystem().getDisplayMetrics().density;
        }
        return result;
    }

    public float getXCalAxle(int position) {
        float result;
        // Seven points or fewer are centered as a group. Example: width 600, radius 9, 3 points,
        // spacing 97: (582 - 194) / 2 = 194, so x = left + 194, 291, 388. Longer lists start at
        // the left edge.
        if (datas.size() <= POINTS_PER_SCREEN) {
            result = contentArea.left + (contentArea.width() - radius * 2 - (datas.size() - 1) * maxRealBetween) / 2 + realBetween * position;
        } else {
            result = contentArea.left + realBetween * position;
        }
        return result;
    }


    public View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the chart can scroll, the parent is asked not to steal the touch until the
            // finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                if (maxOffsetX > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        }
    };

    float orientationY;
    float orientationX;

    /**
     * Zero until the three-argument setData runs.
     */
    int paintColor;
    private Paint shadePaint = new Paint();


    /**
     * beforeLength is the baseline distance for the next zoom step.
     */
    private double beforeLength = 0.0, afterLength = 0.0;//两触点距离
    private static final int NONE = 0;//初始状态
    private static final int MOVE = 1;//移动状态
    private static final int ZOOM = 2;//缩放状态

    private int mode = NONE;//当前状态
    /**
     * In dp; multiplied by density where it is checked.
     */
    public static final int ZOOM_MIN_DISTANCE = 10;//缩放最小距离

    /**
     * Each zoom step multiplies spacing by one of these fixed factors, however far the fingers
     * moved.
     */
    public static final float MAX_SCALE = 1.05f;
    public static final float MIN_SCALE = 0.95f;

    /*触点位置相关*/
    private float firstY;
    private float firstX;
    private float lastX;
    private float lastY;

    private Scroller scroller;
    private int maxVelocity;
    private int radius;
    private VelocityTracker velocityTracker;
    /**
     * 0 shows the first point and -maxOffsetX the last.
     */
    private float offsetX;
    private float maxOffsetX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data the gesture is not consumed.
        if (datas == null || datas.isEmpty()) {
            recycleVelocityTracker();
            return false;
        }
        Log.i("MotionEvent", event.getActionMasked() + "");
        Log.i("MotionEvent", "offsetX---->" + offsetX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    mode = MOVE;
                    firstX = lastX = event.getX();
                    firstY = lastY = event.getY();

                    scroller.abortAnimation();
                    initOrResetVelocityTracker();
                    velocityTracker.addMovement(event);
                    super.onTouchEvent(event);
                }
                // Returning true on every down keeps the rest of the gesture coming to this view.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN://当屏幕上已经有一个点被按住，此时再按下其他点时触发。（即多点触摸）
                // Zoom needs exactly two fingers and more than three points.
                if (event.getPointerCount() == 2 && datas.size() > 3) {
                    mode = ZOOM;
                    beforeLength = getDistance(event);//获取两点的距离
                    Log.i("ACTION_POINTER_DOWN", "获取初始两点的距离");
                }


                break;
            case MotionEvent.ACTION_MOVE://移动

                if (mode == ZOOM) {//双指放大
                    afterLength = getDistance(event);//获取两点的距离
                    // Small changes are skipped; beforeLength is only updated after this check, so
                    // small moves add up until they pass 10 dp.
                    if (Math.abs(afterLength - beforeLength) < ZOOM_MIN_DISTANCE * getResources().getDisplayMetrics().density) {
                        break;
                    }
                    // Short lists already use maximum spacing and cannot zoom.
                    if (datas.size() <= POINTS_PER_SCREEN) {
                        break;
                    }
                    /*
                     * 由两触点距离的变化方向决定缩小或放大
                     * 每次按固定比例缩放
                     */
                    float scale = (float) (afterLength / beforeLength);

                    if (scale < 1.0) {
                        scale = MIN_SCALE;
                    } else {
                        scale = MAX_SCALE;
                    }
                    /*
                     * 间隔已达最大缩放倍率时不再放大
                     */
                    if (realBetween < minRealBetween * maxScale || scale <= 1) {

                        realBetween *= scale;

                        realBetween = realBetween <= minRealBetween ? minRealBetween : realBetween;
                        realBetween = realBetween >= maxRealBetween ? maxRealBetween : realBetween;

                        calcMaxOffset();
                        calcDataXY();


                        // center is the pinch midpoint in content coordinates; moving offsetX by
                        // center * (scale - 1) keeps content near the fingers, e.g. center 300 at
                        // 1.05 shifts it by 15.
                        double center = getMiddleX(event);
                        offsetX -= (center * scale - center);

                        offsetX = -offsetX >= maxOffsetX ? -maxOffsetX : offsetX;
                        offsetX = offsetX > 0 ? 0 : offsetX;
                        invalidate();

                    }
                    // Once past the threshold, the new distance becomes the baseline even if
                    // spacing was already at a limit.
                    beforeLength = afterLength;

                } else if (mode == MOVE) {//单指滑动
                    // Movement since the previous event; lastX is updated even when the delta is
                    // dropped below, so drags slower than 1.5 px per event do not scroll.
                    orientationX = event.getX() - lastX;
                    orientationY = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();

                    Log.i("ACTION_MOVE", "orientationX---->" + orientationX + " ,orientationY--->" + orientationY);

                    if (Math.abs(orientationX) < 1.5) {
                        orientationX = 0;
                    }

                    if (Math.abs(orientationY) < 1.5) {
                        orientationY = 0;
                    }

                    // Only the x delta moves the chart.
                    onScrollX(orientationX, orientationY);
                    velocityTracker.addMovement(event);

                }

                break;


            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:

                if (mode == MOVE) {
                    // A release within 20 px of the press counts as a tap and is only logged.
                    if (Math.abs(event.getX() - firstX) < 20 && Math.abs(event.getY() - firstY) < 20) {//判断是否为点击
                        Log.i("点击", "点击 +　" + "event.getX() -offset " + (event.getX() - offsetX));
                    }
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);

                    // Released here; the next single-finger down obtains a new tracker.
                    recycleVelocityTracker();

                    lastX = event.getX();
                    lastY = event.getY();


                }
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_UP://有非主要的手指抬起
                // Picks the pointer with the lowest id; if that finger is the one lifting, the
                // pointer at the next index is tracked instead.
                if (mode == MOVE) {
                    int id = event.getPointerId(0);
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (event.getPointerId(i) <= id) {
                            id = event.getPointerId(i);
                        }
                    }
                    if (event.getPointerId(event.getActionIndex()) == id) {
                        id = event.getPointerId(event.getActionIndex() + 1);
                    }

                    lastX = event.getX(event.findPointerIndex(id));
                    lastY = event.getY(event.findPointerIndex(id));

                }
                // Any finger lift ends scrolling or zooming until another finger goes down.
                mode = NONE;

                break;

        }
        return super.onTouchEvent(event);

    }

    private double getMiddleX(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        // Converts from view to content coordinates. Example: fingers at 200 and 400, offsetX
        // -100, left 12: 300 + 100 - 12 = 388.
        x = x - offsetX - contentArea.left;
        return x;
    }

    //计算两上触摸点间的距离
    private double getDistance(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1, so two pointers are required.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private void initOrResetVelocityTracker() {
        // One tracker is reused across gestures until recycled.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Adds the x delta and clamps to [-maxOffsetX, 0]. Example: maxOffsetX 582, offsetX -570,
     * delta -20 gives -590, clamped to -582. Ignored while zooming.
     */
    private void onScrollX(float orientationX, float orientationY) {
        if (mode != ZOOM) {
            offsetX += orientationX;
            offsetX = offsetX > 0 ? 0 : Math.abs(offsetX) > maxOffsetX ? -maxOffsetX : offsetX;
            invalidate();


        }
    }


    @Override
    public void computeScroll() {
        // While the scroller runs, the step from lastX to its current position scrolls the chart,
        // sharing lastX with touch tracking.
        if (scroller.computeScrollOffset()) {
            onScrollX(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
            lastX = scroller.getCurrX();
            lastY = scroller.getCurrY();
            postInvalidate();
        }
    }
}
