// Stand-in for DanmakuFlameMaster's DanmakuView, which no registry serves: a plain View that draws
// each comment from right to left over SHOW_MS, starting when its clock reaches the comment's
// time; comments take the rows in turn.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import master.flame.danmaku.controller.IDanmakuView;

public class DanmakuView extends View implements IDanmakuView {

    private static final long SHOW_MS = 8000;

    private static class Item {
        final String text;
        final long time;
        final boolean own;

        Item(String text, long time, boolean own) {
            this.text = text;
            this.time = time;
            this.own = own;
        }
    }

    private final ArrayList<Item> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean prepared;
    private boolean running;
    private long base;
    private long startedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        borderPaint.setColor(Color.GREEN);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private long currentTime() {
        return running ? base + SystemClock.uptimeMillis() - startedAt : base;
    }

    @Override
    public void start(long position) {
        // Here start alone marks the view prepared. In DanmakuFlameMaster a view is prepared only
        // after prepare is given a parser and a context.
        prepared = true;
        running = true;
        base = position;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void pause() {
        base = currentTime();
        running = false;
    }

    @Override
    public void resume() {
        if (prepared && !running) {
            startedAt = SystemClock.uptimeMillis();
            running = true;
            invalidate();
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        prepared = false;
        running = false;
        items.clear();
        invalidate();
    }

    @Override
    public void addDanmaku(String text, long time, boolean own) {
        if (prepared) {
            items.add(new Item(text, time, own));
            invalidate();
        }
    }

    @Override
    public void removeAllDanmakus() {
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = currentTime();
        float size = textPaint.getTextSize();
        float line = size * 1.5f;
        int rows = Math.max(1, (int) (getHeight() / line));
        long next = Long.MAX_VALUE;
        boolean moving = false;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            long age = now - item.time;
            if (age < 0) {
                next = Math.min(next, -age);
                continue;
            }
            if (age > SHOW_MS) {
                continue;
            }
            moving = true;
            float width = textPaint.measureText(item.text);
            float x = getWidth() - (getWidth() + width) * age / SHOW_MS;
            float y = (i % rows + 1) * line;
            canvas.drawText(item.text, x, y, textPaint);
            if (item.own) {
                canvas.drawRect(x - 4, y - size - 2, x + width + 4, y + size * 0.3f, borderPaint);
            }
        }
        if (running && moving) {
            postInvalidateOnAnimation();
        } else if (running && next != Long.MAX_VALUE) {
            postInvalidateDelayed(next);
        }
    }
}
