// Stands in for com.baidu.mapapi.map.MapView (Baidu map SDK): a plain view without tiles. It owns
// a BaiduMap, draws the markers and the user's location dot at their projected places, has zoom
// buttons (ZoomControls), and turns a tap into a marker or map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private BaiduMap baiduMap;
    private ZoomControls zoomControls;
    private boolean laidOut;
    private boolean scaleControlShown = true;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        init(null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        init(options != null ? options.mapStatus : null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    private void init(MapStatus status) {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        baiduMap = new BaiduMap(this, status);
        zoomControls = new ZoomControls(getContext());
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    /**
     * Does nothing in this stub, unlike the Baidu SDK, which turns a custom map style on or off.
     */
    public static void setMapCustomEnable(boolean enable) {
    }

    public static void setCustomMapStylePath(String path) {
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only stores the flag in this stub; no scale bar is drawn, unlike the Baidu SDK.
     */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /**
     * Stored only; no logo is drawn here, unlike the Baidu SDK.
     */
    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        baiduMap.clear();
    }

    boolean hasLaidOut() {
        return laidOut;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A map has no size of its own: it takes all the room its parent offers.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumHeight() : MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && right > left && bottom > top) {
            laidOut = true;
            baiduMap.onLaidOut();
        }
    }

    /**
     * Every touch is consumed but only the lift becomes a tap: no dragging or pinching moves the
     * map here, unlike the Baidu SDK.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            baiduMap.onTap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = baiduMap.getProjection();
        if (projection == null) {
            return;
        }
        // Only markers are drawn: circles and polylines are kept as overlays but never shown,
        // unlike the Baidu SDK.
        for (Overlay overlay : baiduMap.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Point point = projection.toScreenLocation(marker.position);
                if (point != null && marker.icon != null && marker.icon.getBitmap() != null) {
                    canvas.drawBitmap(marker.icon.getBitmap(), point.x - marker.icon.getBitmap().getWidth() / 2f,
                            point.y - marker.icon.getBitmap().getHeight(), paint);
                }
            }
        }
        MyLocationData data = baiduMap.getLocationData();
        if (baiduMap.isMyLocationEnabled() && data != null) {
            Point point = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
            canvas.drawCircle(point.x, point.y, 12, paint);
        }
    }
}
