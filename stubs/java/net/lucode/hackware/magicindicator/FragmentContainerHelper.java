// Stand-in for MagicIndicator's FragmentContainerHelper, which no registry serves: selects a tab on
// the strips attached to it, for strips that are not bound to a pager.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;

public class FragmentContainerHelper {

    private final ArrayList<MagicIndicator> magicIndicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        magicIndicators.add(magicIndicator);
    }

    public void handlePageSelected(int index) {
        handlePageSelected(index, true);
    }

    // The stand-in moves the selection at once, smooth or not.
    public void handlePageSelected(int index, boolean smooth) {
        for (MagicIndicator magicIndicator : magicIndicators) {
            magicIndicator.onPageSelected(index);
        }
    }
}
