// Stand-in for MagicIndicator's ColorTransitionPagerTitleView, which no registry serves: here the
// colour switches on selection, as in SimplePagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
