/* Stand-in for the bottom bar library's item (shortened name "f"): a name and an icon. */
package com.luseen.spacenavigation;

public class f {
    final String name;
    final int icon;

    public f(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
