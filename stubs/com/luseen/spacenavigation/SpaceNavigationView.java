/*
 * Stand-in for the bottom navigation bar library's SpaceNavigationView: a horizontal LinearLayout
 * with one button per added item and a centre button in the middle. Clicks and long clicks go to
 * the listeners; the current item is drawn opaque, the others faded.
 */
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {
    private final List<SpaceItem> items = new ArrayList<>();
    private final List<TextView> buttons = new ArrayList<>();
    private final ImageButton centre;
    private final GradientDrawable centreBackground = new GradientDrawable();
    private boolean showLabels;
    private int current;
    private SpaceOnClickListener clickListener;
    private SpaceOnLongClickListener longClickListener;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        centre = new ImageButton(context);
        centreBackground.setShape(GradientDrawable.OVAL);
        centre.setBackground(centreBackground);
        centre.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onCentreButtonClick();
        });
        centre.setOnLongClickListener(v -> {
            if (longClickListener != null) longClickListener.onCentreButtonLongClick();
            return true;
        });
        rebuild();
    }

    /** The stand-in keeps no saved state. */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        rebuild();
    }

    /** whether the items show their names under the icons */
    public void a(boolean showLabels) {
        this.showLabels = showLabels;
        rebuild();
    }

    /** Marks the current item. */
    public void changeCurrentItem(int index) {
        // Takes any index with no range check, so one outside the items just fades every button;
        // the library throws for it.
        current = index;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
            buttons.get(i).setAlpha(i == index ? 1f : 0.5f);
        }
    }

    /** The stand-in draws the centre icon in its own colours either way. */
    public void setCentreButtonIconColorFilterEnabled(boolean enabled) {
    }

    public void setCentreButtonColor(int color) {
        centreBackground.setColor(color);
    }

    public void setCentreButtonIcon(int icon) {
        centre.setImageResource(icon);
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        clickListener = listener;
    }

    public void setSpaceOnLongClickListener(SpaceOnLongClickListener listener) {
        longClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i == (items.size() + 1) / 2) addView(centre);
            final int index = i;
            final SpaceItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(showLabels ? item.name : "");
            button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            button.setOnClickListener(v -> {
                boolean again = index == current;
                changeCurrentItem(index);
                if (clickListener == null) return;
                if (again) clickListener.onItemReselected(index, item.name);
                else clickListener.onItemClick(index, item.name);
            });
            button.setOnLongClickListener(v -> {
                if (longClickListener != null) longClickListener.onItemLongClick(index, item.name);
                return true;
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
        }
        if (centre.getParent() == null) addView(centre);
        changeCurrentItem(current);
    }
}
