/*
 * Draws a 270-degree ring gauge behind a vertical column of three text views: a label, the
 * remaining mobile data amount and a settings button. setLteData converts byte counts into
 * allowance and used strings, setAllowance and setUsed parse these into megabyte floats, and
 * updateProgress turns them into a percentage stored in curProgress as the share left. setProgress
 * can animate curProgress, invalidating each frame, so dispatchDraw paints the ring first and the
 * children on top. Call order matters: setAllowance must run before setUsed, because setUsed
 * computes availability from the stored allowance.
 */
package com.obrelor.old.router.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.obrelor.old.router.Anew.ConnectSim.MobileLteData;
import com.obrelor.old.router.R;
import com.obrelor.old.router.util.ByteConstants;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.router.network.net.util.LogUtil;

public class CircleProgressView extends LinearLayout {
    private static final String TAG = "CircleProgress";

    private final Context mContext;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * 背景圆颜色
     */
    private final int ringColorBg;
    /**
     * 当前进度圆颜色
     */
    private final int ringColorCur;
    /**
     * 圆环宽度
     */
    private final float ringWidth;
    /**
     * 最大进度值
     */
    private int maxProgress;
    /**
     * 目标进度值
     */
    private int targetProgress;
    /**
     * 当前进度值
     */
    private int curProgress;
    /**
     * 动画时间
     */
    private final long animTime;
    /**
     * 视图宽度
     */
    private int width;
    private IListener mListener;
    private UpdateDataListener mUpdateDataListener;
    private boolean isDraw;
    /**
     * Display density, fixed at construction and used by dp2px to convert dp to pixels.
     */
    private final float SCALE;
    /**
     * False until the first setUsed call, which is made from initView during construction; that
     * first call leaves the view invisible and every later call makes it visible.
     */
    private boolean isInit = false;
    /**
     * 1 when usage has reached the allowance under a limit, otherwise 0; reported as a boolean to
     * UpdateDataListener on every ring draw.
     */
    private int status;

    /**
     * Enlarges the numeric part of the available text by 1.5 times; one instance is reused, so
     * setting it again moves the span rather than adding another.
     */
    private final RelativeSizeSpan rs32 = new RelativeSizeSpan(1.5f);
    TextView tvAvailableLabel;
    TextView tvAvailableData;
    TextView btnSetData;

    /**
     * Created once, then edited in place; lastAvailable records the length of text to replace next
     * time.
     */
    SpannableStringBuilder availableSp;
    /**
     * True while an animation runs; setProgress ignores calls until onAnimationEnd clears it.
     */
    private boolean flag;
    private String allowance, used,lastAvailable;
    private boolean isLimit = false;
    /**
     * Megabyte values parsed by the text setters; availableF is allowance minus used, never below
     * 0.
     */
    private float usedF = 0, allowanceF = 0, availableF = 0;
    /**
     * Usage-alert percentage from setLteData, compared with the computed progress in
     * updateProgress.
     */
    private float range;

    public CircleProgressView(@NonNull Context context) {
        this(context, null);
    }

    public CircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        
        SCALE = context.getResources().getDisplayMetrics().density;

        // Reads ring colours, width, starting progress and animation duration from XML, with
        // defaults for absent attributes.
        @SuppressLint("Recycle") TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        ringColorBg = mTypedArray.getColor(R.styleable.CircleProgressView_ringBg, 0xff000000);
        ringColorCur = mTypedArray.getColor(R.styleable.CircleProgressView_ringCur, 0xffff0000);
        ringWidth = mTypedArray.getDimension(R.styleable.CircleProgressView_ringWidth, dp2px(10));
        targetProgress = mTypedArray.getInt(R.styleable.CircleProgressView_targetProgress, 100);
        // Values outside 0..100 are replaced by 100, so an out-of-range XML value shows a full
        // ring.
        if (targetProgress > 100 || targetProgress < 0) {
            Log.w(TAG, "progress must in 0 ~ 100");
            targetProgress = 100;
        }
        animTime = mTypedArray.getInt(R.styleable.CircleProgressView_animTime, 1500);
        mTypedArray.recycle();

        // The ring starts at the target; the zero-duration setProgress below applies it at once
        // with no animator.
        curProgress = targetProgress;
        init();

        initView();
        setProgress(curProgress, 0);
    }

    /**
     * Rounds dp to pixels: at density 2, 10 dp gives 20.5, which callers that cast to int truncate
     * to 20.
     */
    private float dp2px(int value) {
        return (value * SCALE + 0.5f);
    }

    /**
     * 初始化绘图所需画笔等
     */
    private void init() {
        LogUtil.d(TAG, "init");
        mPaint = new Paint();
        mPaint.setColor(ringColorCur);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectF = new RectF();

        // maxProgress must be set before any draw, because the sweep angle divides by it.
        maxProgress = 100;
    }

    /**
     * Builds the three children without adding them; onMeasure adds them.
     */
    private void initView() {
        LogUtil.d(TAG, "initView");
        tvAvailableLabel = new TextView(mContext);
        tvAvailableLabel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvAvailableLabel.setText(com.obrelor.router.network.R.string.lte_dtat_available);
        tvAvailableLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        tvAvailableData = new TextView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) dp2px(2);
        layoutParams.bottomMargin = (int) dp2px(2);
        tvAvailableData.setSingleLine(true);
        tvAvailableData.setLayoutParams(layoutParams);
        // The layout editor shows a literal sample, while at runtime the unit string comes from
        // ByteConstants.
        if (isInEditMode()) {
            setUsed("50GB", true);
        } else {
            setUsed("9999.999" + ByteConstants.getInstance().MBS(), true);
        }
        tvAvailableData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tvAvailableData.setTextColor(0xff222222);
        // Measures the widest expected amount at 24 dp so the button wraps its text instead of
        // growing wider than the amount line.
        Paint paint = new Paint();
        paint.setTextSize(dp2px(24));
        float dataW;
        if (isInEditMode()) {
            dataW = paint.measureText("9999.999MB");
        } else {
            dataW = paint.measureText("9999.999" + ByteConstants.getInstance().MBS());
        }
        btnSetData = new TextView(mContext);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) dp2px(4);
        btnSetData.setMinHeight((int) dp2px(24));
        btnSetData.setMaxWidth((int) dataW);
        btnSetData.setLayoutParams(layoutParams);
        btnSetData.setBackgroundResource(R.drawable.bg_btn_green);
        btnSetData.setText(com.obrelor.router.network.R.string.main_menu_set_mobile_data_label);
        btnSetData.setGravity(Gravity.CENTER_VERTICAL);
        btnSetData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        btnSetData.setTextColor(Color.WHITE);
        btnSetData.setAllCaps(false);
        btnSetData.setSingleLine(false);
        btnSetData.setOnClickListener(this::onClick);
        btnSetData.setPadding((int) dp2px(10), 0, (int) dp2px(10), 0);
        btnSetData.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
    }

    /**
     * Forwards a click to the registered listener; with none set, clicks do nothing.
     */
    private void onClick(View v) {
        LogUtil.d(TAG, "click");
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.d(TAG, "onMeasure");
        // The measured width serves as both width and height of the ring's bounding square in
        // drawBg.
        width = getMeasuredWidth();

        // Children are detached and re-added on each measure pass, so the column holds these three
        // views in this order, each then measured unless gone.
        this.removeAllViews();
        this.addView(tvAvailableLabel);
        this.addView(tvAvailableData);
        this.addView(btnSetData);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The ring is painted before the children so the text appears above it.
        drawBg(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawBg(Canvas canvas) {
        LogUtil.d(TAG, "drawBg:" + curProgress);
        // The background arc uses a plain colour, so the gradient from the previous draw is
        // cleared. The square is inset by half the stroke width to keep the stroke inside the
        // view; angles run clockwise from three o'clock, so starting at 135 and sweeping 270
        // leaves a 90-degree gap at the bottom.
        mPaint.setColor(ringColorBg);
        mPaint.setShader(null);
        //设置扇形的位置和大小
        mRectF.set(ringWidth / 2, ringWidth / 2, width - ringWidth / 2, width - ringWidth / 2);
        //绘制圆弧
        canvas.drawArc(mRectF, 135, 270, false, mPaint);

        int[] color = new int[]{0xffff322a, 0xffffab41, 0xffffdf40, 0xff86f135};
        float[] pos = {0, 0.33f, 0.66f, 1f};
        // Horizontal gradient across the ring's width, mirrored past its ends; only the progress
        // arc uses it.
        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, color, pos, Shader.TileMode.MIRROR);

        mPaint.setShader(linearGradient);

        // Integer sweep angle: curProgress 75 with maxProgress 100 gives 75 * 270 / 100 = 202
        // degrees.
        int mProgress = curProgress * 270 / maxProgress;

        LogUtils.d("----->mProgress:" + mProgress);
        canvas.drawArc(mRectF, 135, mProgress, false, mPaint);
        // Runs on every draw, including each animation frame, so one update can notify the
        // listener many times.
        if (null != mUpdateDataListener) {
            mUpdateDataListener.updated(status == 1);
        }
    }

    /**
     * 设置绘制（有动画）
     */
    public void setProgress(int progress) {
        setProgress(progress, animTime);
    }

    /**
     * 设置绘制（有动画）
     */
    public void setProgress(int progress, long animTime) {
        // With a positive duration, curProgress is animated linearly from its current value to
        // progress, invalidating per frame; with zero or less it is assigned at once.
        LogUtil.d(TAG, "setProgress");
        // A call made while an animation runs is dropped entirely, including its target value.
        if (flag) {
            Log.d(TAG, "动画未结束");
            return;
        }
        flag = true;
        this.targetProgress = progress;
        if (animTime <= 0) {
            curProgress = progress;
            flag = false;
        } else {
            ValueAnimator anim = ValueAnimator.ofInt(curProgress, progress);
            anim.addUpdateListener(animation -> {
                curProgress = (int) animation.getAnimatedValue();
                invalidate();
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing the flag here is what lets the next setProgress call through.
                    flag = false;
                    Log.d(TAG, "onAnimationEnd");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d(TAG, "onAnimationStart");
                }
            });
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(animTime);
            anim.start();
        }
    }

    /**
     * 刷新目标进度
     */
    public void restartProgress() {
        // Resetting to zero replays the whole sweep up to the stored target.
        curProgress = 0;
        setProgress(targetProgress, animTime);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.d(TAG, "onLayout");
        super.onLayout(changed, l, t, r, b);
    }

    public void setBtnColor() {
        btnSetData.setTextColor(Color.WHITE);

    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public void setOnUpdatedListener(UpdateDataListener listener) {
        mUpdateDataListener = listener;
    }

    /**
     * Parses allowance before used, because setUsed derives availability from allowanceF, then
     * recomputes progress.
     */
    public void setLteData(MobileLteData data, CircleProgressView.UpdateDataListener listener) {
        mUpdateDataListener = listener;
        isLimit = data.isLimit();
        setAllowance(NewUtils.convertByteMaxWith6(data.getAllowance()));
        setUsed(NewUtils.convertByteMaxWith3(data.getUsed()), data.isLimit());
        String s = data.getUsageAlert();
        // An alert such as "80%" under a limit gives range 80; without a percent sign, or without
        // a limit, range is 100.
        float r = s.endsWith("%") && data.isLimit() ? Float.parseFloat(s.substring(0, s.length() - 1)) : 100.0f;
        setRange(r);
        updateProgress();
    }

    public int getStatus() {
        return this.status;
    }

    public void updateProgress() {
        int progress;
        try {
            // Truncated percentage of the allowance used: 256 of 1024 gives 25. A negative value
            // gives 0, and an allowance of 0 gives 100.
            progress = (allowanceF < 0 || usedF < 0 ? 0 : (allowanceF == 0 ? 100 : ((int) (usedF * 100 / allowanceF))));
        } catch (Exception e) {
            progress = 0;
            e.printStackTrace();
        }
        LogUtil.d(TAG, "updateProgress: allowanceF:%s, usedF:%s progress:%d", allowanceF, usedF, progress);
        // Under a limit, usage at or past the allowance is capped at 100 and switches to status 1,
        // the orange button and a different amount colour.
        if (progress >= 100 && isLimit) {
            progress = 100;
            status = 1;
            btnSetData.setBackgroundResource(R.drawable.bg_btn_orange);
            tvAvailableData.setTextColor(0xffff642b);

        } else if (progress >= range && isLimit) {
            status = 0;
            btnSetData.setBackgroundResource(R.drawable.bg_btn_green);
            tvAvailableData.setTextColor(0xff222222);

        } else {
            status = 0;
            btnSetData.setBackgroundResource(R.drawable.bg_btn_green);
            tvAvailableData.setTextColor(0xff222222);

        }

        // The ring shows what is left: 25 percent used gives curProgress 75. Without a limit the
        // ring is always full, and the cap above keeps the result from going negative.
        curProgress = isLimit ? 100 - progress : 100;
        postInvalidate();
    }

    public void setAllowance(String text) {
        allowance = text;
        try {
            String[] arr = NewUtils.getNumber(allowance);
            // A value whose unit is GB, in any letter case, is multiplied by 1024, so 2 GB becomes
            // 2048; any other unit is taken as is. If parsing fails, the previous allowanceF is
            // kept.
            allowanceF = arr[1].equalsIgnoreCase("GB") ? Float.parseFloat(arr[0]) * 1024 : Float.parseFloat(arr[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "usedStr: " + allowance);
    }

    /**
     * The isLimit parameter only chooses between the amount and the unlimited label; the isLimit
     * field is left unchanged.
     */
    public void setUsed(String text, boolean isLimit) {
        this.used = text;
        try {
            String[] arr = NewUtils.getNumber(used);
            usedF = arr[1].equalsIgnoreCase("GB") ? Float.parseFloat(arr[0]) * 1024 : Float.parseFloat(arr[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, allowance 2048 and used 512 leave 1536; used above allowance leaves 0.
        availableF = allowanceF >= usedF ? allowanceF - usedF : 0;
        // Availability is passed back as a megabyte string for formatting.
        String availableStr = NewUtils.convertByteMaxWith3(availableF + "MB");
        LogUtil.d(TAG, "availableStr: " + availableStr);
        // Replacing exactly the previous text's range leaves the builder holding only the new
        // string.
        if (null == availableSp)
            availableSp = new SpannableStringBuilder(availableStr);
        else
            availableSp.replace(0,lastAvailable.length(),availableStr);
        // Spans all but the last two characters, so the number is drawn larger than its suffix.
        availableSp.setSpan(rs32, 0, availableStr.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAvailableData.setText(isLimit ? availableSp : mContext.getString(com.obrelor.router.network.R.string.lte_data_unlimited));
        lastAvailable = availableStr;
        // In the layout editor the view stays visible regardless of this first-call rule.
        if (!isInEditMode()) {
            setVisibility(isInit ? View.VISIBLE : View.INVISIBLE);
        }
        if (!isInit) isInit = true;
    }

    /**
     * Stores the alert threshold read by updateProgress.
     */
    public void setRange(float range) {
        this.range = range;
    }

    /**
     * Receives clicks on the set-data button.
     */
    public interface IListener {
        void onClick(View v);
    }

    /**
     * Called after each ring draw, with true when status is 1.
     */
    public interface UpdateDataListener {
        void updated(boolean status);
    }
}
