/* Stand-in for the bottom bar library's click listener (shortened name "g"). */
package com.luseen.spacenavigation;

public interface g {
    /** centre button clicked */
    void a();

    /** item clicked */
    void a(int itemIndex, String itemName);

    /** current item clicked again */
    void b(int itemIndex, String itemName);
}
