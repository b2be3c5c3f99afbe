/*
 * LinearLayout that inflates progress_dialog and runs the loading_imageview frame animation on its
 * image. Every constructor goes through init. Inflation must come before initData because initData
 * reads mImageView. The animation start is posted to the image view's queue instead of being run
 * inside the constructor.
 */
package org.jz.rebate.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.jz.rebate.R;

public class LoadingDialogView extends LinearLayout {

    private AnimationDrawable mAnimation;

    private ImageView mImageView;

    private Context mContext;

    public LoadingDialogView(Context context) {
        super(context);
        init(context);
    }

    public LoadingDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadingDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initView();
        initData();
    }

    private void initData() {
        mImageView.setBackgroundResource(R.drawable.loading_imageview);
        // The background is cast to AnimationDrawable, so loading_imageview must be an
        // animation-list drawable or a ClassCastException is thrown.
        mAnimation = (AnimationDrawable)mImageView.getBackground();
        mImageView.post(new Runnable() {

            @Override
            public void run() {
                mAnimation.start();
            }
        });
    }

    private void initView() {
        // Inflated with a null parent, so the XML root's layout_* attributes are not applied when
        // it is added.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.progress_dialog, null);
        addView(view);
        mImageView = ((ImageView)view.findViewById(R.id.loadingIv));
    }
}
