// Stand-in for the Baidu map view (a renderer): it draws no map, only a light background, one line
// "地图不可用 lat,lng" with the current target of its BaiduMap, and the markers' icons placed from the
// target at a fixed scale.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels per degree, about the SDK's zoom level 15 (256 * 2^15 / 360). */
    private static final double SCALE = 23301;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng target = map.getMapStatus().target;
        canvas.drawText("地图不可用 " + target.latitude + "," + target.longitude,
                getWidth() / 2f, getHeight() / 2f, paint);
        for (MarkerOptions marker : map.getMarkers()) {
            float x = (float) (getWidth() / 2f + (marker.position.longitude - target.longitude) * SCALE);
            float y = (float) (getHeight() / 2f - (marker.position.latitude - target.latitude) * SCALE);
            Bitmap icon = marker.icon == null ? null : BitmapFactory.decodeResource(getResources(), marker.icon.resId);
            if (icon != null) {
                // the icon's foot is on the point
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(x, y, 8, paint);
            }
        }
    }
}
