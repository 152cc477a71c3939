/*
 * SurfaceView whose measured width can be pinned by the caller through setMeasure, while its
 * height always takes the size from the parent's measure spec.
 */
package com.belvetec.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class XuanYuanSurfaceView extends SurfaceView {

    /**
     * Width override in pixels; zero or a negative value leaves the parent's width in place.
     */
    public float width1;
    public float height1;

    /**
     * Only stores the values and requests no relayout, so they take effect on the next measure
     * pass.
     */
    public void setMeasure(float w, float h) {
        width1 = w;
        height1 = h;
    }

    public XuanYuanSurfaceView(Context context) {
        super(context);
    }

    public XuanYuanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XuanYuanSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XuanYuanSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int hight = MeasureSpec.getSize(heightMeasureSpec);
        // The int cast drops fractions, so width1 = 720.6 gives 720; spec mode is ignored, so
        // AT_MOST or UNSPECIFIED specs still yield their raw size.
        width = width1 > 0 ? (int) width1 : width;
        setMeasuredDimension(width, hight);
    }
}
