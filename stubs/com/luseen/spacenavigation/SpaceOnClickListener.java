/* Stand-in for the bottom bar library's click listener. */
package com.luseen.spacenavigation;

public interface SpaceOnClickListener {
    void onCentreButtonClick();

    void onItemClick(int itemIndex, String itemName);

    /** the current item clicked again */
    void onItemReselected(int itemIndex, String itemName);
}
