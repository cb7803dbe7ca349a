// Stand-in for the AHBottomNavigation library, which no registry serves: one tab's title, icon
// and colour, all as resource ids.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    final int titleRes;
    final int drawableRes;
    final int colorRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }
}
