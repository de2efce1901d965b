// Stand-in for MagicIndicator's IPagerTitleView: a page title told when its page is selected, and how far a page
// swipe has moved off it (leave) or onto it (enter), as a fraction from 0 to 1.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** {@code leftToRight} is true while the swipe goes towards a higher page index. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
