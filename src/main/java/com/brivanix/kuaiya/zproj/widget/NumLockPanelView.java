/*
 * Builds a four-digit PIN entry panel in code: a row of four indicator circles above a
 * three-column keypad of digit, reset and delete cells. Each digit press appends to a shared
 * StringBuilder and fills the matching indicator, and on release the registered InputListener gets
 * the code once four digits are held. delete, resetAllNumbers and resetResult trim or clear that
 * same buffer and indicator list together, so the buffer length always equals the number of filled
 * indicators. showErrorStatus turns the indicators red, optionally vibrates, shakes the row, then
 * clears everything when the animation ends.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The field initializers below call getContext(), which works because they run after the
 * superclass constructor has stored the context.
 */
public class NumLockPanelView extends LinearLayout {

    //数字面板数字布局间左右padding
    private int mPaddingLeftRight = dip2px(getContext(), 21);
    //数字面板数字布局间上下padding
    private int mPaddingTopBottom = dip2px(getContext(), 10);
    //数字布局面板颜色，默认为白色
    private int mPanelColor = Color.parseColor("#ffffff");
    //数字输入框布局
    private LinearLayout inputResultView;
    //输入框展示图
    private int mResultIvRadius = dip2px(getContext(), 20);
    //数字展示圆点
    private int mNumRadius = dip2px(getContext(), 50);
    //数字展示图中圆圈外围线宽度
    private int mStrokeWidth = dip2px(getContext(), 2);
    /**
     * Holds the four entry indicators in order; index n is filled when the n+1th digit is entered.
     */
    private ArrayList<CircleImageView> mResultIvList;
    //数字键盘上的数字
    private String[] numArr = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0"};
    //密码数字相关的存储
    private StringBuilder mPassWord;
    private Vibrator mVibrator;
    /**
     * Stays null until setInputListener is called, in which case completed entries are not
     * reported.
     */
    private InputListener mInputListener;

    public NumLockPanelView(Context context) {
        this(context, null);
    }

    public NumLockPanelView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here, so the buffer and indicator list exist before
     * initView uses them.
     */
    public NumLockPanelView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mResultIvList = new ArrayList<>();
        mPassWord = new StringBuilder();
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(14);
        initView(context);
    }

    public void initView(final Context context) {

        //输入结果展示布局
        inputResultView = new LinearLayout(context);
        // The fixed count of four matches the length checks in the touch handler and the delete(0,
        // 4) calls in the reset methods.
        for (int i = 0; i < 4; i++) {
            final CircleImageView resultIv = new CircleImageView(context);
            mResultIvList.add(resultIv);
            // mResultIvRadius is passed as both width and height, so each indicator is a 20dp
            // square and its circle is drawn to fit it.
            LinearLayout.LayoutParams params = new LayoutParams(mResultIvRadius, mResultIvRadius);
            params.leftMargin = dip2px(context, 4);
            params.rightMargin = dip2px(context, 4);
            resultIv.setPadding(dip2px(context, 2), dip2px(context, 2), dip2px(context, 2), dip2px(context, 2));
            resultIv.setLayoutParams(params);
            inputResultView.addView(resultIv);
        }

        LayoutParams resultLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        resultLayoutParams.bottomMargin = dip2px(context, 34);
        inputResultView.setLayoutParams(resultLayoutParams);
        addView(inputResultView);

        //数字键盘布局
        GridLayout numLayout = new GridLayout(context);
        numLayout.setColumnCount(3);
        // The grid fills row by row, giving the order 1-9, reset, 0 and then the delete cell added
        // after the loop, which makes four rows of three.
        for (int i = 0; i < numArr.length; i++) {
            //数字键盘底部重置及删除键特殊
            if (i == 9) {
                // Index 9 holds an empty label, so that slot is swapped for a reset icon instead
                // of a digit key.
                RelativeLayout resLayout = new RelativeLayout(context);
                resLayout.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
                RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(mNumRadius, mNumRadius);
                parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView resetIv = new ImageView(context);
                resetIv.setImageResource(R.drawable.pattern_vector_resetnumber);
                resetIv.setLayoutParams(parentParams);
                resLayout.addView(resetIv);
                resLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetAllNumbers();
                    }
                });
                numLayout.addView(resLayout);
                continue;
            }
            RelativeLayout numFather = new RelativeLayout(context);
            numFather.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(mNumRadius, mNumRadius);
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView numText = new TextView(context);
            numText.setText(numArr[i]);
            numText.setTextColor(mPanelColor);
            numText.setTextSize(20);
            numText.setGravity(Gravity.CENTER);
            numText.setLayoutParams(parentParams);
            // The key's ring and its label share one centered layout params object, so the label
            // sits over the ring.
            final CircleImageView circleView = new CircleImageView(context);
            circleView.setLayoutParams(parentParams);
            final TextView finalNumText = numText;
            // The listener is on the label rather than its parent cell, so only touches on the
            // label's area count as presses.
            numText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            circleView.setFillCircle();
                            finalNumText.setTextColor(Color.GREEN);
                            // Once four digits are held, further presses still flash the key but
                            // add nothing.
                            if (mPassWord.length() < 4) {
                                mPassWord.append(finalNumText.getText());
                                // With the buffer now at length n, the indicator at n - 1 is
                                // filled; entering "7" into an empty buffer fills indicator 0.
                                mResultIvList.get(mPassWord.length() - 1).setFillCircle();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            circleView.setStrokeCircle();
                            finalNumText.setTextColor(mPanelColor);
                            // This check runs on every release, so a press made while four digits
                            // are already held reports the same four digits again.
                            if (mInputListener != null && mPassWord.length() == 4) {
                                mInputListener.onPasswordEntered(mPassWord.toString());
                            }
                            break;
                    }
                    // Returning true consumes ACTION_DOWN, which is what makes the matching
                    // ACTION_UP reach this listener.
                    return true;
                }
            });
            numFather.addView(circleView);
            numFather.addView(numText);
            numLayout.addView(numFather);
        }
        //重置按钮
        RelativeLayout resetParent = new RelativeLayout(context);
        resetParent.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
        RelativeLayout.LayoutParams resetLeftParams = new RelativeLayout.LayoutParams(mNumRadius, mNumRadius);
        resetLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView resetIv = new ImageView(context);
        resetIv.setImageResource(R.drawable.pattern_vector_resetnumber);
        resetIv.setLayoutParams(resetLeftParams);
        resetParent.addView(resetIv);

        //删除按钮
        RelativeLayout deleteParent = new RelativeLayout(context);
        deleteParent.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
        RelativeLayout.LayoutParams deleteLeftParams = new RelativeLayout.LayoutParams(mNumRadius, mNumRadius);
        deleteLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView deleteIv = new ImageView(context);
        deleteIv.setImageResource(R.drawable.pattern_vector_deletenumber);
        deleteIv.setLayoutParams(deleteLeftParams);
        deleteParent.addView(deleteIv);
        numLayout.addView(deleteParent);
        // The click listener sits on the icon itself, so taps in the cell's padding around it do
        // nothing.
        deleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });

        LayoutParams numLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        numLayout.setLayoutParams(numLayoutParams);
        addView(numLayout);
    }

    public void showErrorStatus() {
        // The red stroke stays until resetResult restores mPanelColor at the end of the shake.
        setErrorColor();
        if (PrefsManager.getInstance().getBoolean("lock_set_shake")) {
            // The pattern waits 100 ms, vibrates 100 ms, waits 100 ms and vibrates 100 ms, and -1
            // means it does not repeat.
            mVibrator.vibrate(new long[]{100, 100, 100, 100}, -1);
        }
        List<Animator> animators = new ArrayList<>();
        // The row swings 50 pixels left, right and left and returns to its original position, all
        // within 400 ms.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(inputResultView, "translationX",
                -50, 50, -50, 0);
        translationAnim.setDuration(400);
        animators.add(translationAnim);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing on completion keeps the red indicators visible for the whole shake
                // before the panel accepts a fresh entry.
                resetResult();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void delete() {
        // Pressing delete on an empty entry is ignored, which avoids indexing the indicator list
        // at -1.
        if (mPassWord.length() == 0) return;
        // The indicator index is read before the character is removed; with "123", indicator 2 is
        // hollowed and the buffer becomes "12".
        mResultIvList.get(mPassWord.length() - 1).setStrokeCircle();
        mPassWord.deleteCharAt(mPassWord.length() - 1);
    }

    public void resetAllNumbers() {
        for (int i = 0; i < mResultIvList.size(); i++) {
            mResultIvList.get(i).setStrokeCircle();
        }
        // StringBuilder.delete clamps the end index to the current length, so this also clears
        // entries shorter than four.
        mPassWord.delete(0, 4);
    }

    /**
     * Unlike resetAllNumbers, this also restores the indicator color after the error state set by
     * setErrorColor.
     */
    public void resetResult() {
        for (int i = 0; i < mResultIvList.size(); i++) {
            mResultIvList.get(i).setStrokeCircle();
            mResultIvList.get(i).setStrokeColor(mPanelColor);
        }
        mPassWord.delete(0, 4);
    }

    public void setErrorColor() {
        for (int i = 0; i < mResultIvList.size(); i++) {
            mResultIvList.get(i).setStrokeColor(Color.parseColor("#e61c1c"));
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 21dp at density 1.5 gives 31.5
        // + 0.5 = 32.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * As a non-static inner class it reads the outer panel's mPanelColor and mStrokeWidth when it
     * sets up its paint.
     */
    public class CircleImageView extends ImageView {
        private Paint mPaint;
        /**
         * These stay 0 until the first layout calls onSizeChanged.
         */
        private int mWidth, mHeight;

        public CircleImageView(Context context) {
            this(context, null);
        }

        public CircleImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        public void initView(Context context) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            // New circles start as outlines in the panel color; the setters below switch between
            // outline and filled and change the color.
            mPaint.setColor(mPanelColor);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setAntiAlias(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mWidth = w;
            mHeight = h;
        }

        @Override
        public void draw(Canvas canvas) {
            // The radius is half the width minus 6 pixels, which keeps the stroke inside the view
            // bounds; a 40-pixel view gets a circle of radius 14 centered at (20, 20).
            canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - 6, mPaint);
            // The circle is painted first, so any image content drawn by ImageView lands on top of
            // it.
            super.draw(canvas);
        }

        /**
         * Each setter calls invalidate so the next draw picks up the new paint style or color.
         */
        public void setFillCircle() {
            mPaint.setStyle(Paint.Style.FILL);
            invalidate();
        }

        public void setStrokeCircle() {
            mPaint.setStyle(Paint.Style.STROKE);
            invalidate();
        }

        public void setStrokeColor(int color) {
            mPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Receives the four-character code each time a key is released while the buffer is full.
     */
    public interface InputListener {
        public void onPasswordEntered(String pwd);
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

}
