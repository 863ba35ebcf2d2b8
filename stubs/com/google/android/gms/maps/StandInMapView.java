// Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
// project, with only the members the app calls. It draws no map tiles: markers are drawn on a
// plain background at their place relative to the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

/**
 * Draws a map's markers as pins on a plain background, placed by Web Mercator projection around
 * the camera target, each with its coordinates written under it. A tap is reported to the map's
 * click listener as the point under it.
 */
class StandInMapView extends View {

    /** Width of the whole world at zoom 0, in dp. */
    private static final float WORLD_DP = 256f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pin = new Path();
    private final float density;
    GoogleMap map;

    StandInMapView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(232, 228, 216));
    }

    /** World x of a point, 0 to worldSize. */
    private static double worldX(LatLng p, double worldSize) {
        return (p.longitude + 180.0) / 360.0 * worldSize;
    }

    /** World y of a point, 0 (north) to worldSize (south). */
    private static double worldY(LatLng p, double worldSize) {
        double lat = Math.max(-85.0511, Math.min(85.0511, p.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        double worldSize = WORLD_DP * density * Math.pow(2, map.camera.zoom);
        double cx = worldX(map.camera.target, worldSize);
        double cy = worldY(map.camera.target, worldSize);
        float pinRadius = 8 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        for (MarkerOptions m : map.markers) {
            if (m.getPosition() == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + worldX(m.getPosition(), worldSize) - cx);
            float y = (float) (getHeight() / 2.0 + worldY(m.getPosition(), worldSize) - cy);
            int alpha = Math.round(255 * Math.max(0f, Math.min(1f, m.getAlpha())));
            float hue = m.getIcon() == null ? 0f : m.getIcon().getHue();
            // A pin: a round head above a point at the marker's position.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor(alpha, new float[]{hue, 1f, 1f}));
            pin.reset();
            pin.moveTo(x, y);
            pin.lineTo(x - pinRadius * 0.8f, y - pinRadius * 1.6f);
            pin.lineTo(x + pinRadius * 0.8f, y - pinRadius * 1.6f);
            pin.close();
            canvas.drawPath(pin, paint);
            canvas.drawCircle(x, y - pinRadius * 2f, pinRadius, paint);
            paint.setColor(Color.argb(alpha, 255, 255, 255));
            canvas.drawCircle(x, y - pinRadius * 2f, pinRadius / 3f, paint);
            paint.setColor(Color.argb(alpha, 40, 40, 40));
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", m.getPosition().latitude, m.getPosition().longitude),
                    x, y + paint.getTextSize() + 2 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || map.clickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            double worldSize = WORLD_DP * density * Math.pow(2, map.camera.zoom);
            double wx = worldX(map.camera.target, worldSize) + event.getX() - getWidth() / 2.0;
            double wy = worldY(map.camera.target, worldSize) + event.getY() - getHeight() / 2.0;
            double lon = wx / worldSize * 360.0 - 180.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
            map.clickListener.onMapClick(new LatLng(lat, lon));
        }
        return true;
    }
}
