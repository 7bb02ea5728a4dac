/*
 * Base launcher Activity that shows full-screen splash images and then hands control to the
 * subclass through onSplashStop. onCreate asks Extend whether SPLASH is supported. If it is, the
 * adapter shows its own splash; otherwise startSplash collects drawables named splash_img_0,
 * splash_img_1 and so on. It plays them one at a time, each fading in and out on a layout filled
 * with getBackgroundColor. playSplash chains itself from each animation's end callback and calls
 * onSplashStop once the list runs out. onActivityResult runs startSplash again.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 请在主Activity中继承GameSplashActivity，以显示闪屏画面
 */
public abstract class GameSplashActivity extends Activity {

    /**
     * Built by initSplashView and reused for every image in the sequence.
     */
    private RelativeLayout splashLayout;
    private ImageView splashImage;
    private List<Integer> splashImageIds = new ArrayList<Integer>();
    /**
     * True while an image's animation set runs; playSplash returns at once if it is called during
     * that time.
     */
    private boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content is set; initSplashView sets the
        // content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("BaseLib", "splashActivity onCreate");
        //判断是否通过FuncType.SPLASH来自定义显示闪屏
        if (Extend.getInstance().isFunctionSupported(FuncType.SPLASH)){
            //显示自定义闪屏
            Extend.getInstance().callFunction(this,FuncType.SPLASH);

        }else{
            //显示SDK默认闪屏
            startSplash();
        }
    }

    //初始化SDK闪屏
    public void startSplash(){
        int resId;

        if (getResources().getIdentifier("splash_img_0", "drawable", getPackageName()) != 0) {
            // getIdentifier returns 0 for a missing name. Scanning stops at the first gap, so with
            // images 0, 1, 2 and 4 only three play. A later scan starts over, so each image plays once.
            splashImageIds.clear();
            for (int i = 0; (resId = getResources().getIdentifier("splash_img_" + i, "drawable", getPackageName())) != 0;) {
                splashImageIds.add(resId);
                ++i;
            }

        }else {
            // Without splash_img_0 no view is built and the subclass is told to stop at once.
            this.onSplashStop();
            return;
        }
        // The view has to exist before playSplash, which writes into splashImage and animates
        // splashLayout.
        this.initSplashView();
        this.playSplash(0);
    }

    //释放闪屏
    public void stopSplash(){
        this.onSplashStop();
    }

    /**
     * Called when the images run out, when none are found, or from stopSplash.
     */
    public abstract void onSplashStop();

    /**
     * Used as the splash layout's background colour.
     */
    public abstract int getBackgroundColor();

    private void initSplashView() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        // The layout stays hidden until playSplash starts the first animation.
        splashLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT
        );
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams splashImageParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT
        );
        splashLayout.addView(splashImage, splashImageParams);

        setContentView(splashLayout, splashParams);
    }

    /**
     * Fade-in runs from 0 to 500 ms and fade-out from 1500 to 2000 ms, so an image is fully opaque
     * for 1 s; AnimationSet(false) lets each child keep its own interpolator.
     */
    private static Animation createSplashAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500);
        fadeOut.setDuration(500);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeIn);
        set.addAnimation(fadeOut);
        return set;
    }

    private void playSplash(final int index) {
        // An index past the end ends the sequence; with three images, playSplash(3) calls
        // onSplashStop.
        if (splashImageIds.size() <= index) {
            this.onSplashStop();
            return;
        }

        if (animating) return;
        animating = true;

        splashImage.setImageResource(splashImageIds.get(index));
        // Same timing as createSplashAnimation, about 2 s per image.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500);
        fadeOut.setDuration(500);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeIn);
        set.addAnimation(fadeOut);

        set.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashLayout.setVisibility(View.INVISIBLE);
                // The flag has to be cleared before the next call, or that call would return at
                // the animating check and the sequence would stop.
                animating = false;
                playSplash(index + 1);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The layout is made visible in the same step that starts its animation, so it does not
        // appear before the fade-in begins.
        splashLayout.startAnimation(set);
        splashLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the same view as initSplashView, then plays splashImageIds as they stand, without
     * scanning the drawables again.
     */
    private void showFirstSplash() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        splashLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT
        );
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams splashImageParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT
        );
        splashLayout.addView(splashImage, splashImageParams);

        setContentView(splashLayout, splashParams);

        playSplash(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, and rescans the images before playing.
        super.onActivityResult(requestCode, resultCode, data);
        //回调到此后开始显示闪屏
        startSplash();
    }
}
