// Stand-in for MagicIndicator's LinePagerIndicator, which no registry serves: a line under the
// selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    // The first colour is used for every tab.
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPageSelected(View titleView) {
        // The line jumps to the new title at once. In MagicIndicator it slides between titles as
        // the pager scrolls.
        target = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target != null) {
            canvas.drawRect(target.getLeft(), getHeight() - UIUtil.dip2px(getContext(), 3), target.getRight(),
                    getHeight(), paint);
        }
    }
}
