/*
 * Gesture-driven image view that moves and resizes by changing its own layout frame rather than a
 * drawing matrix. onTouchEvent runs a small state machine: one finger drags the view, two fingers
 * step the frame larger or smaller through zoomFrame, and on release fitToScreen, animateToBounds
 * and centerImage pull size and position back into range. Two presses under 100 ms apart toggle
 * between the frame recorded in onDraw and one with halved coordinates. A short tap starts a 300
 * ms timer task, and a hold over 1.5 s notifies the title listener and starts a 3 s one.
 */
package lww.elvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import app.elvoto.utils.LogUtils;

/**
 * 手势操作的
 *
 */
public class MyImageView extends ImageView {

    /**
     * ACTION_DOWN sets 1, ACTION_POINTER_DOWN sets 2 only when the fingers are more than 10 px
     * apart, and ACTION_POINTER_UP resets to 0.
     */
    private int touchState = 0;// 当前状态 0 空闲 1 拖动 2 缩放

    View.OnClickListener clickListener;// 点击监听

    /**
     * Fraction of the current width and height added or removed by each zoom step, split between
     * the two edges by touchRatio.
     */
    private float scaleStep = 0.06f;// 单次缩放大小

    /**
     * Finger distance at the last applied step; a new step happens only once the current distance
     * differs from it by more than 5 px.
     */
    private float spacing;// 缩放点间距

    private float currentSpacing;// 缩放点间距

    /**
     * Both limits are measured against baseWidth and are enforced only by animateToBounds on
     * release.
     */
    private float maxScale = 2.0f;// 最大缩放倍数

    private float minScale = 1.0f;// 最小缩放倍数

    /**
     * Zero means not yet measured; setImageBitmap resets it so the next onLayout records the width
     * and fits the new bitmap.
     */
    private int baseWidth = 0;// 原始尺寸

    /**
     * Null until the first two-finger touch, and animateToBounds does nothing while it is null;
     * afterwards it holds the pinch midpoint as a fraction of the size times scaleStep, i.e. the
     * share of each step given to the left and top edges.
     */
    private float[] touchRatio;// 缩放比例

    private float pivotX = 0.5f;// 动画中心点

    private float pivotY = 0.5f;// 动画中心点

    /**
     * Bit flags: 1 animates the scale correction in animateToBounds, 2 animates moves in
     * translateBy; 3 enables both, 0 neither.
     */
    private int animMode = 3;// 执行动画的模式(1缩放|2移动)

    /**
     * True after an enlarging step, false after a shrinking step or a zero gap; a true value
     * forces the release handler to resettle the frame.
     */
    private boolean scaling = false;// 是否正在缩放中

    OnViewStateListener titleListener;

    private TranslateAnimation translateAnimation;

    private TimerTask timerTask;
    private Timer timer;

    /**
     * Measured from press to press; lastTapTime alternates between a timestamp and 0, so every
     * second press yields an interval.
     */
    private long doubleTapInterval = 0L;// 双击间隔
    private long pressTime; // 按下时间
    long lastTapTime = 0L;// 上次点击时间

    /**
     * Finger's raw Y minus the view top at press time, kept so a drag moves the view without
     * jumping.
     */
    private int offsetY;// 第一个触点TOP距离

    private int rawX;// 第一个触点X坐标

    private int rawY;

    private int downX, downY;

    private int downLocalX;// 第一个触点在ImageView上X坐标

    /**
     * Recorded in onDraw only while zoomedIn is 0, and restored by applyZoomMode(4).
     */
    private int initLeft = 0;// 控件边界
    private int initTop = 0;//
    private int initRight = 0;//
    private int initBottom = 0;//

    private int zoomedIn = 0;// 双击缩放状态 0 原始 1 已缩放

    /**
     * Set by the three-argument constructor or the setters; centerImage depends on them.
     */
    private int screenWidth, screenHeight;// 可视区域

    public MyImageView(Context context, int w, int h) {
        super(context);
        setPadding(0, 0, 0, 0);
        this.screenWidth = w;
        this.screenHeight = h;
    }

    public MyImageView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
    }

    /**
     * 计算两个触点之间的距离
     *
     * @param event 点击坐标
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 执行逐步放大改变frame
     *
     * @param p    步进系数
     * @param type 3:放大 4:缩小
     */
    private void zoomFrame(float p, int type) {

        int l = 0, t = 0, r = 0, b = 0;

        if (type == 3) {
            scaling = true;
            // Example: width 1000, pinch at x 250 gives touchRatio[0] = 0.25 * 0.06 = 0.015, so
            // left moves out 15 px and right 45 px; the width grows 60 px (6%) and the point under
            // the fingers stays about fixed.
            l = getLeft() - (int) (touchRatio[0] * getWidth());
            t = getTop() - (int) (touchRatio[1] * getHeight());
            r = getRight() + (int) ((p - touchRatio[0]) * getWidth());
            b = getBottom() + (int) ((p - touchRatio[1]) * getHeight());
        } else if (type == 4) {
            scaling = false;
            l = getLeft() + (int) (touchRatio[0] * getWidth());
            t = getTop() + (int) (touchRatio[1] * getHeight());
            r = getRight() - (int) ((p - touchRatio[0]) * getWidth());
            b = getBottom() - (int) ((p - touchRatio[1]) * getHeight());
        }

        setFrame(l, t, r, b);

    }

    /**
     * 双击时切换边界
     *
     * @param type 3:使用原始边界的一半 4:恢复原始边界
     */
    private void applyZoomMode(int type) {
        // Halving every coordinate both halves the size and moves the frame toward the parent
        // origin, e.g. (100, 200, 700, 1000) becomes (50, 100, 350, 500).
        if (type == 3)
            setFrame(initLeft / 2, initTop / 2, initRight / 2, initBottom / 2);
        else if (type == 4)
            setFrame(initLeft, initTop, initRight, initBottom);
    }

    /**
     * 改变图片的位置
     */
    private void layoutAt(int p1, int p2, int p3, int p4) {
        layout(p1, p2, p3, p4);
    }

    /**
     * 两点触摸中点
     *
     * @param event
     * @return
     */
    private float[] midpoint(MotionEvent event) {
        float[] rtn = new float[2];
        float x = event.getX(0);
        float y = event.getY(0);
        float xx = event.getX(1);
        float yy = event.getY(1);
        // Subtracting half the gap from the larger coordinate gives the midpoint in view
        // coordinates, e.g. x 100 and 300: half gap 100, max 300, midpoint 200.
        rtn[0] = Math.abs((xx - x) / 2);
        rtn[1] = Math.abs((yy - y) / 2);
        rtn[0] = Math.max(x, xx) - rtn[0];
        rtn[1] = Math.max(y, yy) - rtn[1];
        return rtn;
    }

    /**
     * 居中
     */
    final void centerImage() {
        // An axis smaller than the screen is centred on it; an axis at least as large has edge
        // gaps closed, and the right/bottom check runs second, so it wins when both gaps exist.
        // Example: screenHeight 800, height 400, top 100 gives dy = 200 - 100 = 100.
        int dx = 0, dy = 0;
        if (getHeight() < screenHeight) {
            dy = (screenHeight - getHeight()) / 2 - getTop();
        }
        if (getWidth() < screenWidth) {
            dx = (screenWidth - getWidth()) / 2 - getLeft();
        }
        if (getHeight() >= screenHeight) {
            if (getTop() > 0) {
                dy = -getTop();
            }
            if (getBottom() < screenHeight) {
                dy = screenHeight - getBottom();
            }
        }
        if (getWidth() >= screenWidth) {
            if (getLeft() > 0) {
                dx = -getLeft();
            }
            if (getRight() < screenWidth) {
                dx = screenWidth - getRight();
            }
        }
        translateBy(dx, dy);
    }

    private Bitmap bitmap;
    private int bitmapHeight, bitmapWidth;

    /**
     * Each scheduling first cancels any pending timer, so at most one task is outstanding; the
     * task receives this view.
     */
    private void scheduleTapTimeout() {
        cancelTimers();
        timer = new Timer();
        timerTask = new ClickCheckTask(this);
        timer.schedule(timerTask, 300L);
    }

    private void scheduleLongTimeout() {
        cancelTimers();
        timer = new Timer();
        timerTask = new LongPressCheckTask(this);
        timer.schedule(timerTask, 3000L);
    }

    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 使图片适应屏幕
     */
    public void fitToScreen() {
        // The smaller ratio makes the frame take the bitmap's aspect ratio inside the current
        // size, keeping left and top, with +1 for truncation. Example: view 1080x1920, bitmap
        // 540x540: scale min(2, 3.56) = 2, giving 1081x1081.
        float scale = Math.min((float) getWidth() / (float) bitmapWidth, (float) getHeight() / (float) bitmapHeight);
        int w = (int) (bitmapWidth * scale) + 1;
        int h = (int) (bitmapHeight * scale) + 1;
        int l = getLeft();
        int t = getTop();
        layout(l, t, l + w, t + h);// 重新布局
    }

    /**
     * 执行平移动画
     *
     * @param x 平移距离X
     * @param y 平移距离Y
     */
    public void translateBy(int x, int y) {
        // The frame moves first, then the animation runs from (-x, -y) back to 0, so the view
        // appears to slide from its old place.
        layout(getLeft() + x, getTop() + y, getLeft() + x + getWidth(), getTop() + y + getHeight());
        if ((animMode & 2) != 0) {
            translateAnimation = new TranslateAnimation(-x, 0, -y, 0);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setDuration(300);
            startAnimation(translateAnimation);
        }
    }

    /**
     * 将尺寸限制在最大和最小缩放倍数之间
     *
     * @return true: 已调整 false: 未调整
     */
    public boolean animateToBounds() {
        if (touchRatio == null)
            return false;

        float sx = 1.0f;
        float sy = 1.0f;
        int w = getWidth(), h = getHeight();

        // Each pass shrinks by scaleStep around touchRatio; w and h were saved first so sx and sy
        // give the starting scale of the animation. Example: baseWidth 1000, max 2, width 2300:
        // about 2162, 2032, 1910, so sx is about 1.2.
        if (getWidth() > baseWidth * maxScale) {
            while (getWidth() > baseWidth * maxScale) {
                setFrame(getLeft() + (int) (touchRatio[0] * getWidth()),
                        getTop() + (int) (touchRatio[1] * getHeight()), getRight() - (int) ((scaleStep - touchRatio[0]) * getWidth()),
                        getBottom() - (int) ((scaleStep - touchRatio[1]) * getHeight()));
            }
            sx = (float) w / (float) getWidth();
            sy = (float) h / (float) getHeight();
        }
        if (getWidth() < baseWidth * minScale) {
            while (getWidth() < baseWidth * minScale) {
                setFrame(getLeft() - (int) (touchRatio[0] * getWidth()),
                        getTop() - (int) (touchRatio[1] * getHeight()), getRight() + (int) ((scaleStep - touchRatio[0]) * getWidth()),
                        getBottom() + (int) ((scaleStep - touchRatio[1]) * getHeight()));
            }
            sx = (float) w / (float) getWidth();
            sy = (float) h / (float) getHeight();
        }

        // Nothing was out of range, so the caller falls back to centerImage.
        if (sx == 1.0f && sy == 1.0f) {
            return false;
        }

        // With scale animation off, the view is refit and centred in one jump.
        if ((animMode & 1) == 0) {
            fitToScreen();
            centerImage();
            return true;
        }

        ScaleAnimation scaleAnimation;
        // Animates from the pre-correction size to the corrected frame, pivoted on the last pinch
        // midpoint.
        scaleAnimation = new ScaleAnimation(sx, 1.0f, sy, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new ImageAnimationListener(this));
        startAnimation(scaleAnimation);
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // The bounds are recorded on every draw while not halved, so a double tap halves
            // whatever was last drawn and the next one restores it.
            if (zoomedIn == 0) {
                initLeft = getLeft();
                initTop = getTop();
                initRight = getRight();
                initBottom = getBottom();
            }
            LogUtils.debug("MyImageView", "l0=" + initLeft + " t0=" + initTop + " r0=" + initRight + " b0=" + initBottom);
        } catch (Exception e) {
            e.printStackTrace();
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // On the first layout after a new bitmap, the base width is recorded and the view fitted;
        // animMode is zeroed around centerImage so the first placement is not animated, then set
        // back to 3.
        if (baseWidth == 0) {
            baseWidth = r - l;
            fitToScreen();
            animMode = 0;
            centerImage();
            animMode = 3;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action separates second-finger events from the primary ones.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                if (lastTapTime == 0L) {
                    lastTapTime = System.currentTimeMillis();
                } else {
                    doubleTapInterval = System.currentTimeMillis() - lastTapTime;
                    lastTapTime = 0L;
                }
                touchState = 1;
                downX = (int) event.getX();
                downY = (int) event.getY();
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                downLocalX = (int) event.getX();
                offsetY = rawY - getTop();
                // A down event normally has one pointer, so spacing is usually set at
                // ACTION_POINTER_DOWN.
                if (event.getPointerCount() == 2) {
                    spacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                pressTime = System.currentTimeMillis() - pressTime;
                // A short tap schedules the 300 ms task. A hold over 1.5 s clears the tap timing
                // and calls titleListener, which must be set by then since it is called without a
                // check.
                if (doubleTapInterval > 0L && doubleTapInterval < 100L) {// 双击事件
                    LogUtils.info("MyImageView", "双击事件");
                    doubleTapInterval = 0L;
                    if (zoomedIn == 0) {
                        zoomedIn = 1;
                        applyZoomMode(3);
                    } else {
                        zoomedIn = 0;
                        applyZoomMode(4);
                    }
                } else if (pressTime < 100L) {
                    scheduleTapTimeout();
                } else if (pressTime > 1500L) {
                    lastTapTime = 0L;
                    titleListener.onViewStateChanged(this, true);
                    scheduleLongTimeout();
                }
                // Resettling runs after a two-finger gesture (touchState 0 or 2) or an enlarging
                // step; a plain one-finger drag with scaling false leaves the frame where it was
                // dropped.
                if (touchState != 1 || scaling) {
                    touchState = 0;
                    fitToScreen();
                    if (!animateToBounds()) {
                        centerImage();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                downX = Math.abs(downX - (int) event.getX());// 移动距离
                downY = Math.abs(downY - (int) event.getY());
                if (downX > getResources().getDimensionPixelSize(R.dimen.can_move_margin)) {
                } else if (downY > getResources().getDimensionPixelSize(R.dimen.can_move_margin)) {
                }
                if (touchState == 1) {
                    // Uses rawX and rawY from the previous event before updating them, so the
                    // frame trails the finger by one move event.
                    layoutAt(rawX - downLocalX, rawY - offsetY, rawX - downLocalX + getWidth(), getHeight() + (rawY - offsetY));
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                } else if (touchState == 2) {
                    if (spacing(event) > 10f) {
                        currentSpacing = spacing(event);
                        final float gap = currentSpacing - spacing;
                        if (gap == 0) {
                            scaling = false;
                            break;
                        }

                        // Because spacing is updated only after a step, slow pinches accumulate
                        // until the change passes 5 px.
                        if (Math.abs(gap) > 5f) {
                            if (gap > 0) {
                                zoomFrame(scaleStep, 3);
                            } else {
                                zoomFrame(scaleStep, 4);
                            }
                            spacing = currentSpacing;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchRatio = midpoint(event);
                // Example: width 1000, midpoint x 250 gives pivotX 0.25 and touchRatio[0] 0.015.
                pivotX = touchRatio[0] / (float) getWidth();
                pivotY = touchRatio[1] / (float) getHeight();
                touchRatio[0] = touchRatio[0] / (float) getWidth() * scaleStep; // sx
                touchRatio[1] = touchRatio[1] / (float) getHeight() * scaleStep; // sy
                if (spacing(event) > 10f) {
                    touchState = 2;
                    spacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With state 0, later moves of the remaining finger do nothing, and the release
                // resettles the frame.
                touchState = 0;
                break;
            default:
                break;
        }
        // Every touch is consumed, so parents and the base class never handle them.
        return true;
    }

    /**
     * 设置图片
     *
     * @param m
     */
    @Override
    public void setImageBitmap(Bitmap m) {
        super.setImageBitmap(m);
        // With a null bitmap, the previous bitmap sizes stay in use for fitToScreen.
        this.baseWidth = 0;
        if (m != null) {
            bitmapWidth = m.getWidth();
            bitmapHeight = m.getHeight();
            bitmap = m;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending timer tasks are cancelled so none runs after the view leaves the window.
        cancelTimers();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is stored but not passed to the base view, so standard click dispatch never
        // calls it.
        clickListener = onClickListener;
    }

    public void setOnShowOrHideTitleListener(OnViewStateListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setScreen_H(int screen_H) {
        this.screenHeight = screen_H;
    }

    public void setScreen_W(int screen_W) {
        this.screenWidth = screen_W;
    }
}
