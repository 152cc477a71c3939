/*
 * Checks that a positive setMeasure width overrides the width of an exact spec and that zero
 * restores it. It also checks that a WifiAp written to a parcel reads back with all five fields.
 */
package com.belvetec.ui;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.View.MeasureSpec;

import com.belvetec.domain.St_SWifiAp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceViewAndWifiApTest {

    @Test
    public void setMeasureSetsTheMeasuredWidthOnlyWhenPositive() {
        XuanYuanSurfaceView view = new XuanYuanSurfaceView(RuntimeEnvironment.getApplication());
        int w = MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY);
        view.setMeasure(480.7f, 270);
        view.measure(w, h);
        // 480.7 becomes 480; the fraction is dropped.
        assertEquals(480, view.getMeasuredWidth());
        // The height comes from the 600 spec, although 270 was set.
        assertEquals(600, view.getMeasuredHeight());

        view.setMeasure(0, 0);
        view.measure(w, h);
        // With 0, the width falls back to the 800 of the spec.
        assertEquals(800, view.getMeasuredWidth());
    }

    @Test
    public void wifiApComesBackWholeThroughAParcel() {
        St_SWifiAp ap = new St_SWifiAp();
        ap.ssid = "home";
        ap.mode = 1;
        ap.enctype = 2;
        ap.signal = 3;
        ap.status = 4;
        Parcel parcel = Parcel.obtain();
        ap.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel starts reading at the first field written.
        parcel.setDataPosition(0);
        St_SWifiAp back = St_SWifiAp.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("home", back.ssid);
        assertEquals(1, back.mode);
        assertEquals(2, back.enctype);
        assertEquals(3, back.signal);
        assertEquals(4, back.status);
    }
}
