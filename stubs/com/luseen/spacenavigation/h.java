/* Stand-in for the bottom bar library's long click listener (shortened name "h"). */
package com.luseen.spacenavigation;

public interface h {
    /** centre button long clicked */
    void a();

    /** item long clicked */
    void a(int itemIndex, String itemName);
}
