// Stand-in for MagicIndicator's WrapPagerIndicator, which no registry serves: a filled rounded box
// around the selected title's text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private View target;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onPageSelected(View titleView) {
        // The box jumps to the new title at once. In MagicIndicator it moves between titles as the
        // pager scrolls.
        target = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            return;
        }
        int pad = UIUtil.dip2px(getContext(), 6);
        float half = (target.getBottom() - target.getTop()) / 2f;
        if (target instanceof TextView) {
            half = Math.min(half, ((TextView) target).getTextSize() / 2 + pad);
        }
        float centre = (target.getTop() + target.getBottom()) / 2f;
        rect.set(target.getLeft() + pad / 2f, centre - half, target.getRight() - pad / 2f, centre + half);
        canvas.drawRoundRect(rect, half, half, paint);
    }
}
