package com.misanix.bus.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Snowflakes falling across the view; each flake is a white dot of its own size and speed.
 */
public class FlakeView extends View {
    private final List<float[]> flakes = new ArrayList<>(); // x and y as fractions of the view, speed, size
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private long lastFrame;

    public FlakeView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void addFlakes(int count) {
        for (int i = 0; i < count; i++) {
            flakes.add(new float[]{random.nextFloat(), -random.nextFloat() * 0.2f, 0.05f + random.nextFloat() * 0.15f, 3 + random.nextFloat() * 6});
        }
        invalidate();
    }

    public int getNumFlakes() {
        return flakes.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float seconds = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
        lastFrame = now;
        for (float[] flake : flakes) {
            flake[1] += flake[2] * seconds;
            if (flake[1] > 1) {
                flake[1] = 0;
                flake[0] = random.nextFloat();
            }
            canvas.drawCircle(flake[0] * getWidth(), flake[1] * getHeight(), flake[3], paint);
        }
        postInvalidateOnAnimation();
    }
}
