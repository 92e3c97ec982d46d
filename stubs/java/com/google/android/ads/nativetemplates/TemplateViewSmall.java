package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import pea.nocrop.squarepic.dp.R;
import unnamed.NativeAd;

/**
 * Stand-in for the small native-ad template view: a shimmer placeholder (shimmer_view_container)
 * over a hidden ad area (reladview). The stand-in ad loader never fills, so the placeholder stays.
 */
public class TemplateViewSmall extends FrameLayout {

    private NativeAd nativeAd;

    public TemplateViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.template_view_small, this, true);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
