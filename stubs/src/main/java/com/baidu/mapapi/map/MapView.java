// Stand-in for the Baidu map SDK's MapView: a plain view on a plain background (no map tiles) that draws the
// markers' icons, the "me" dot and the info window at their points. A tap goes to BaiduMap (marker click or map
// click at the tapped LatLng); a drag pans the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's view, this one handles only one-finger taps and drags: a pinch or a double tap
 * does not zoom, and onDestroy only drops the markers and the info window. A move past the touch
 * slop turns the gesture into a pan, and each later move pans by its pixel delta. Icons are drawn
 * bottom-centred on their point, as BaiduMap's tap hit-test expects.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xE9, 0xEF, 0xE1);
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Marker marker : map.markers) {
            if (marker.visible && marker.icon != null) {
                Point p = map.toScreen(marker.getPosition());
                canvas.drawBitmap(marker.icon.bitmap, p.x - marker.icon.bitmap.getWidth() / 2f,
                        p.y - marker.icon.bitmap.getHeight(), null);
            }
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            Point p = map.toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            float radius = 6 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, radius + 2, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View v = window.view;
            Point p = map.toScreen(window.position);
            int l = p.x - v.getMeasuredWidth() / 2;
            int t = p.y + window.yOffset - v.getMeasuredHeight();
            v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - lastX, event.getY() - lastY) <= touchSlop) {
                    return true;
                }
                map.drag(event.getX() - lastX, event.getY() - lastY, !dragging, false);
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag(event.getX() - lastX, event.getY() - lastY, false, true);
                } else {
                    performClick();
                    map.tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
