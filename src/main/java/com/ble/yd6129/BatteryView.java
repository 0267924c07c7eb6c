/*
 * A custom view that paints a battery icon: an outline, a small terminal on the right, and an
 * inner bar whose length follows batteryLevel. setBatteryLevel stores the level and invalidates,
 * so the next onDraw repaints it.
 */
package com.ble.yd6129;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a battery outline filled to the level; 100 and above (101) show it full.
 */
public class BatteryView extends View {
    public int batteryLevel;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatteryLevel(int level) {
        this.batteryLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Eight pixels on the right are kept free for the terminal drawn below the outline.
        float width = getWidth() - 8;
        float height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(2, 2, width - 2, height - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(width, height / 3, width + 8, height * 2 / 3, paint);
        // Levels below 20 are drawn red and all others green.
        paint.setColor(batteryLevel < 20 ? Color.RED : Color.rgb(0x2E, 0x9E, 0x3E));
        // The bar fills the inner width times the level over 100; a 116 px wide view gives width
        // 108, and level 50 puts the right edge at 6 + 96 * 50 / 100 = 54.
        canvas.drawRect(6, 6, 6 + (width - 12) * Math.min(batteryLevel, 100) / 100, height - 6, paint);
    }
}
