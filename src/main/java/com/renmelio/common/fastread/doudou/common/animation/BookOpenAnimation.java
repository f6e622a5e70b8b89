/*
 * Plays a book-opening transition over the current screen and then starts the reader.
 * startBookReader draws the tapped view into a bitmap shown by mFirst and places mFirst and
 * mContent over that view's window position and size. It then starts a rotation on mFirst and a
 * scale toward full screen on mContent, both lasting 1000 ms. The listener waits until both have
 * ended: the first time it launches the reader with fade transitions, and after onRestart has
 * reversed both animations it hides the two views instead. setAnimationView must be called before
 * startBookReader or onRestart.
 */
package com.renmelio.common.fastread.doudou.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.business.commonbean.ReaderInputParams;
import com.renmelio.common.fastread.doudou.common.business.utils.ReaderJumpConfig;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

public class BookOpenAnimation{


    /**
     * Callers supply the view for each stage: ContentScaleAnimation asks for STATUS_OPEN or
     * STATUS_CLOSE on every frame, while this class reports STATUS_OPEN_END and STATUS_CLOSE_END
     * and ignores the returned view.
     */
    public interface ViewCallback{
        /**阅读器有四种状态：开阅读器，阅读器已经开了，关闭阅读器，阅读器已经关闭*/
        int STATUS_OPEN = 1;
        int STATUS_OPEN_END = 2;
        int STATUS_CLOSE = 3;
        int STATUS_CLOSE_END = 4;

        /**根据阅读器状态，获取对应需要显示的view*/
        View getBookView(int status);
    }
    /**
     * Both are rebuilt by initAnimation on every startBookReader, and onRestart reuses them, so
     * they stay null until the first start.
     */
    private ContentScaleAnimation scaleAnimation;
    private Rotate3DAnimation threeDAnimation;
    private ReaderInputParams mReaderInputParams;

    /**
     * These are filled in place on each start, and initAnimation hands out clones because
     * ContentScaleAnimation overwrites its location array on every frame.
     */
    private int[] location = new int[2];
    private int[] viewDimen = new int[2];
    private Context mContext;
    /**
     * Set only once the reader has been launched; the listener uses it to tell a finished opening
     * from a finished closing.
     */
    private boolean isOpenBook = false;
    private View mContent;
    private ImageView mFirst;
    /**
     * LruCache counts entries by default, so at most three bitmap sizes are kept for reuse.
     */
    private LruCache<String, Bitmap> bitmapLruCache = new LruCache<>(3);
    /**
     * True from startBookReader until the reader launches or clear runs; clear returns it so the
     * caller knows a run was interrupted.
     */
    private boolean mOpening = false;
    @Nullable
    private ViewCallback mCallback;

    public void setAnimationView(View mContent, ImageView mFirst){
        this.mContent = mContent;
        this.mFirst = mFirst;
    }

    /**
     * Runs only after the reader was launched: it flips both animations to play backward and
     * restarts them, so the listener then sees isOpenBook true and takes the hiding branch.
     */
    public void onRestart(){
        if(isOpenBook){
            mContent.setBackgroundColor(Color.parseColor("#88000000"));
            mFirst.setBackgroundColor(Color.parseColor("#88000000"));

            scaleAnimation.reverse();
            threeDAnimation.reverse();

            mFirst.clearAnimation();
            mFirst.startAnimation(threeDAnimation);
            mContent.clearAnimation();
            mContent.startAnimation(scaleAnimation);
        }
    }

    /**
     * Setting enableAnimation to false stops any later end of both animations from launching the
     * reader; such an end instead takes the branch that hides the views and reports
     * STATUS_CLOSE_END.
     */
    public boolean clear(){
        enableAnimation = false;
        if(scaleAnimation!=null){
            scaleAnimation.cancel();
        }
        if(threeDAnimation!=null){
            threeDAnimation.cancel();
        }
        if(mOpening){
            mOpening = false;
            return true;
        }
        return false;
    }

    /**
     * 使用一个view来绘制前景、另一个view来绘制背景，两个view是覆盖的关系
     * 两者的宽和高等于被点击view的宽和高，初始位置定位在该view的左上角
     *
     * 打开一本书的动画由两个动画组成，绘制的前景view做旋转动画，背景view做缩放动画
     * 当view的缩放和旋转都做完之后，启动阅读器Activity
     */
    private boolean enableAnimation;
    /**
     * Order matters: location and viewDimen must be filled before initAnimation reads them, and
     * setViewLocation needs the views' parent to use FrameLayout.LayoutParams.
     */
    public void startBookReader(@NonNull ReaderInputParams params, @NonNull View cView, @Nullable ViewCallback callback){
        mOpening = true;
        isOpenBook = false;
        enableAnimation = true;
        mCallback = callback;
        mContent.setVisibility(View.VISIBLE);
        mFirst.setVisibility(View.VISIBLE);
        mContext = cView.getContext();
        mReaderInputParams = params;
        cView.getLocationInWindow(location);
        getViewSize(cView,viewDimen);
        int width = viewDimen[0];
        int height = viewDimen[1];

        setViewLocation(location,width,height,mFirst);
        setViewLocation(location,width,height,mContent);


        mContent.setBackgroundColor(Color.parseColor("#88000000"));
        mFirst.setBackgroundColor(Color.parseColor("#88000000"));

        // The bitmap is reused across starts when the size matches, and cView.draw paints the
        // current look of the book view onto it.
        Bitmap bitmap = getOrCreateBitmap(width,height);

        Canvas canvas = new Canvas(bitmap);
        cView.draw(canvas);
        mFirst.setImageBitmap(bitmap);

        initAnimation(cView);

        // The view is assigned before starting because ContentScaleAnimation moves it onto the
        // live book view on each frame.
        scaleAnimation.view = mContent;
        mContent.clearAnimation();
        mContent.startAnimation(scaleAnimation);

        mFirst.clearAnimation();
        threeDAnimation.view = mFirst;
        mFirst.startAnimation(threeDAnimation);
    }

    /**
     * 获取view的宽和高，写入viewD
     */
    void getViewSize(View cView,int[] viewD){

        int height = cView.getHeight();

        if (height <= 0) {
            height = cView.getMeasuredHeight();//先取测量的高度，否则取wrap高度是无效的
        }
        if (height <= 0) {
            ViewGroup.LayoutParams p = cView.getLayoutParams();
            if (p != null) height = p.height;
        }
        if (height <= 0) {
            height = Xutils.getContext().getResources().getDimensionPixelSize(R.dimen.px_254);
        }
        viewD[1] = height;

        int width = cView.getWidth();

        if (width <= 0) {
            width = cView.getMeasuredWidth();//先取测量的宽度，否则取wrap宽度是无效的
        }
        if (width <= 0) {
            ViewGroup.LayoutParams p = cView.getLayoutParams();
            if (p != null) width = p.width;
        }
        if (width <= 0) {
            width = Xutils.getContext().getResources().getDimensionPixelSize(R.dimen.px_340);
        }

        viewD[0] = width;
    }

    /**
     * The scale factors stretch the book view to the screen, for example 1080/340 ≈ 3.18 and
     * 1920/254 ≈ 7.56. Fill-after keeps the last frame on screen until the activity switch.
     */
    private void initAnimation(View cView){



        float width = viewDimen[0];
        float height = viewDimen[1];

        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(Xutils.getContext());
        float realW = dm.widthPixels;
        float realH = dm.heightPixels;

        float scaleX = realW/width;
        float scaleY = realH/height;

        scaleAnimation = new ContentScaleAnimation(location.clone(),scaleX,scaleY,false, mCallback);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(listener);

        threeDAnimation = new Rotate3DAnimation(cView.getContext(),-120,0,location.clone(),scaleX,scaleY,true, mCallback);
        threeDAnimation.setDuration(1000);
        threeDAnimation.setFillAfter(true);
        threeDAnimation.setInterpolator(new DecelerateInterpolator());
    }

    private Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(scaleAnimation.hasEnded()&&threeDAnimation.hasEnded()){
                // enableAnimation is false after clear, so a cancelled opening falls through to
                // the hiding branch.
                if(!isOpenBook&&enableAnimation){
                    isOpenBook = true;
                    // The fade pair is set in the params and also applied through
                    // overridePendingTransition when the context is a BaseActivity.
                    mReaderInputParams.enterAnim = android.R.anim.fade_in;
                    mReaderInputParams.exitAnim = android.R.anim.fade_out;
                    ReaderJumpConfig.startReaderActivity(mContext,mReaderInputParams);
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity) mContext).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }

                    if(mCallback!=null){
                        mCallback.getBookView(ViewCallback.STATUS_OPEN_END);
                    }
                    mOpening = false;
                }else{
                    isOpenBook = false;
                    mFirst.clearAnimation();
                    mContent.clearAnimation();
                    mFirst.setVisibility(View.GONE);
                    mContent.setVisibility(View.GONE);
                    if(mCallback!=null){
                        mCallback.getBookView(ViewCallback.STATUS_CLOSE_END);
                    }
                }

            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @NonNull
    private Bitmap getOrCreateBitmap(int width,int height){
        String key = "w:"+width+"h:"+height;
        Bitmap bitmap = bitmapLruCache.get(key);
        if(bitmap == null && width>0 && height>0){
            bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
            bitmapLruCache.put(key,bitmap);
        }
        return bitmap;
    }

    /**
     * Called on every frame from ContentScaleAnimation, so it calls setLayoutParams (which
     * requests a new layout) only when the margins or size actually differ.
     */
    static void setViewLocation(int[] location, int width, int height, View cView){
        boolean changed = false;
        FrameLayout.LayoutParams p  = (FrameLayout.LayoutParams)cView.getLayoutParams();
        if(location[0]!=p.leftMargin){
            p.leftMargin = location[0];
            changed = true;
        }
        if(location[1]!=p.topMargin){
            p.topMargin = location[1];
            changed = true;
        }
        if(width!=p.width||height!=p.height){
            p.width = width;
            p.height = height;
            changed = true;
        }

        if(changed){
            cView.setLayoutParams(p);
        }
    }

    /**
     * 额外接口调用，阅读器的逻辑封装
     */
    public static void startReaderActivity(@NonNull ReaderInputParams params, @NonNull ViewCallback callback)
    {
        // STATUS_OPEN supplies the view to animate from. A null view aborts, and a context that is
        // not a BaseActivity opens the reader directly with no animation.
        View view = callback.getBookView(ViewCallback.STATUS_OPEN);
        if(view == null ){
            return ;
        }
        Context context = view.getContext();
        if(context instanceof BaseActivity){
            BookOpenAnimation animation = ((BaseActivity) context).animation;
            animation.startBookReader(params,view,callback);
        }else{
            ReaderJumpConfig.startReaderActivity(context,params);
        }
    }

    /**
     * Same dispatch as the overload above, but the caller passes the book view directly and the
     * callback may be null.
     */
    public static void startReaderActivity(@NonNull ReaderInputParams params, @NonNull View cView, @Nullable ViewCallback callback)
    {
        Context context = cView.getContext();
        if(context instanceof BaseActivity){
            BookOpenAnimation animation = ((BaseActivity) context).animation;
            animation.startBookReader(params,cView,callback);
        }else{
            ReaderJumpConfig.startReaderActivity(context,params);
        }
    }
}
