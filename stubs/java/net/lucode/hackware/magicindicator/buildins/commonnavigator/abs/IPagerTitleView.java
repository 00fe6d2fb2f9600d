// Stand-in for MagicIndicator's IPagerTitleView, which no registry serves: a title (a View) that
// shows whether its tab is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected();

    void onDeselected();
}
