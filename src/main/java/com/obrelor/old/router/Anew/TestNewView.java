/*
 * Demo screen for MyGridView and an expand and collapse animation. onCreate fills three grids with
 * placeholder plugins, each sized so three plugins span the display width, and wires a button that
 * alternates between pull and push. pull slides idTestMoveView from the top to the bottom of the
 * second grid while fading that grid in. It also grows the container idAllTest when the slide
 * starts. push runs the reverse and shrinks the container when the slide ends, and isExpand
 * records which of the two ran last.
 */
package com.obrelor.old.router.Anew;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.ActivityTestBinding;
import com.obrelor.old.router.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class TestNewView extends BaseActivity<BasePresenter> {
    private ActivityTestBinding mBinding;
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=ActivityTestBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        List<MyGridView.MyGridPlugin> plugins= new ArrayList<>();
        for (int i=0;i<3;i++){
            // Three identical placeholder entries, each with a null second argument and the text
            // "hehe".
            plugins.add(MyGridView.MyGridPlugin.getInstences(R.mipmap.router_update_icon,null,"hehe"));
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Dividing the display width by the three columns makes each plugin a third of the screen
        // wide; for example, a 1080 px display gives 360 px.
        mBinding.idMygridView0.setHorizontalCount(3)
                .setVerticalCount(1)
                .setDatas(plugins)
                .setPluginLength(wm.getDefaultDisplay().getWidth()/3)
                .Create();

        List<MyGridView.MyGridPlugin> plugins1= new ArrayList<>();
        for (int i=0;i<6;i++){
            plugins1.add(MyGridView.MyGridPlugin.getInstences(R.mipmap.router_update_icon,null,"hehe"));
        }
        // This grid has two rows of three and, unlike the next one, turns off the header divider
        // line.
        mBinding.idMygridView1.setHorizontalCount(3)
                .setVerticalCount(2)
                .setDatas(plugins1)
                .setHeaderDividerLine(false)
                .setPluginLength(wm.getDefaultDisplay().getWidth()/3)
                .Create();

        List<MyGridView.MyGridPlugin> plugins2= new ArrayList<>();
        for (int i=0;i<6;i++){
            plugins2.add(MyGridView.MyGridPlugin.getInstences(R.mipmap.router_update_icon,null,"hehe"));
        }
        mBinding.idMygridView2.setHorizontalCount(3)
                .setVerticalCount(2)
                .setDatas(plugins2)
                .setPluginLength(wm.getDefaultDisplay().getWidth()/3)
                .Create();

        mBinding.idTestButtonExpand.setOnClickListener(v -> {
            // isExpand starts false, so the first click runs pull and expands. Each pull or push
            // flips the flag, so clicks alternate.
            if (isExpand){//展开状态
                push();
            }else {//闭合状态
                pull();
            }
        });
    }
    /**
     * Set as soon as an animation starts, not when it ends, so a click during the 250 ms run
     * already takes the opposite branch.
     */
    boolean isExpand;
    private void pull() {
        // The slide runs between the grid's top and bottom as laid out at the moment of the click,
        // so the grid must already have been laid out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mBinding.idTestMoveView, "translationY", new float[]{(float) this.mBinding.idMygridView1.getTop(), (float) this.mBinding.idMygridView1.getBottom()});
        objectAnimator.setDuration(250);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // TimerTask is used here only as a Runnable; the animator callback posts the
                // resize to the UI thread.
                TestNewView.this.runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) TestNewView.this.mBinding.idAllTest.getLayoutParams();
                        // -1 is LayoutParams.MATCH_PARENT. The cast requires idAllTest to sit
                        // inside a LinearLayout.
                        layoutParams.width = -1;
                        // The new height adds grid 1's bottom to the container's current bottom;
                        // for example, a bottom of 800 and a grid bottom of 300 give 1100.
                        layoutParams.height = TestNewView.this.mBinding.idAllTest.getBottom() + TestNewView.this.mBinding.idMygridView1.getBottom();
                        TestNewView.this.mBinding.idAllTest.setLayoutParams(layoutParams);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
        // The fade runs alongside the slide with the same duration and interpolator, taking the
        // grid from invisible to opaque.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.mBinding.idMygridView1, "alpha", new float[]{0.0f, 1.0f});
        alpha.setDuration(250);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        isExpand = true;
        alpha.start();
    }

    private void push() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mBinding.idTestMoveView, "translationY", new float[]{(float) this.mBinding.idMygridView1.getBottom(), (float) this.mBinding.idMygridView1.getTop()});
        objectAnimator.setDuration(250);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Here the shrink waits until the slide has finished, whereas pull grows the
                // container as soon as its slide starts.
                TestNewView.this.runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) TestNewView.this.mBinding.idAllTest.getLayoutParams();
                        layoutParams.width = -1;
                        // Grid 1's bottom is subtracted from the container's current bottom; for
                        // example, a bottom of 1100 and a grid bottom of 300 give 800.
                        layoutParams.height = TestNewView.this.mBinding.idAllTest.getBottom() - TestNewView.this.mBinding.idMygridView1.getBottom();
                        TestNewView.this.mBinding.idAllTest.setLayoutParams(layoutParams);
                    }
                });
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
        // The fade goes from opaque back to invisible over the same 250 ms as the slide.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.mBinding.idMygridView1, "alpha", new float[]{1.0f, 0.0f});
        alpha.setDuration(250);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        isExpand = false;
        alpha.start();
    }
}
