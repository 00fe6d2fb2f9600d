/*
 * An ImageView that adds no behaviour; its layout constructor passes context and attributes to
 * ImageView.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页分类中的影片封面
 */
public class VideoImageView extends ImageView {

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
