// Stand-in for the AHBottomNavigation library, which no registry serves: a bar with one tab (icon
// over title) per added item. The tabs are the bar's own children, so getChildAt(i) is tab i.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int current = -1;
    private int defaultBackgroundColor = Color.WHITE;
    private int accentColor = 0xFF3F51B5;
    private int inactiveColor = 0xFF747474;
    private int coloredActive = Color.WHITE;
    private int coloredInactive = 0xFFBDBDBD;
    private boolean colored;
    private boolean translucentNavigation;   // kept as state: there is no system bar to draw under
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        final int index = items.size();
        items.add(item);
        int pad = dp(6);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.drawableRes);
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setText(item.titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setClickable(true);
        tab.setOnClickListener(v -> setCurrentItem(index));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        refresh();
    }

    /** Asks the listener first, as the library does; a listener returning false keeps the old tab. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (listener != null && !listener.onTabSelected(position, position == current)) {
            return;
        }
        current = position;
        refresh();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
        refresh();
    }

    public void setTranslucentNavigationEnabled(boolean enabled) {
        translucentNavigation = enabled;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    public void setColoredModeColors(int active, int inactive) {
        coloredActive = active;
        coloredInactive = inactive;
        refresh();
    }

    /** Colored mode: the bar takes the selected item's colour and the tabs the colored-mode colours. */
    public void setColored(boolean colored) {
        this.colored = colored;
        refresh();
    }

    public void setTitleState(TitleState state) {
        titleState = state;
        refresh();
    }

    private void refresh() {
        boolean itemColour = colored && current >= 0;
        // The bar's colour is set at once here, while the library animates the change of
        // background colour in colored mode.
        setBackgroundColor(itemColour ? getContext().getColor(items.get(current).colorRes) : defaultBackgroundColor);
        for (int i = 0; i < items.size(); i++) {
            boolean active = i == current;
            int tint = colored ? (active ? coloredActive : coloredInactive) : (active ? accentColor : inactiveColor);
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setColorFilter(tint);
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(tint);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW || (titleState == TitleState.SHOW_WHEN_ACTIVE && active);
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            tab.setSelected(active);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
