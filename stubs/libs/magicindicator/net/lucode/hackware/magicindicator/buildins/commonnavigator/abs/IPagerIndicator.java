// Stand-in for MagicIndicator's IPagerIndicator: the mark under the titles, given the title positions and the page
// events, so it can draw itself between the titles of page position and position + 1.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Bounds of each title (and of its text) in the indicator's coordinates, in page order. */
    void onPositionDataProvide(List<PositionData> dataList);
}
