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
    private final List<f> items = new ArrayList<>();
    private final List<TextView> buttons = new ArrayList<>();
    private final ImageButton centre;
    private final GradientDrawable centreBackground = new GradientDrawable();
    private boolean showLabels;
    private int current;
    private g clickListener;
    private h longClickListener;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        centre = new ImageButton(context);
        centreBackground.setShape(GradientDrawable.OVAL);
        centre.setBackground(centreBackground);
        centre.setOnClickListener(v -> {
            if (clickListener != null) clickListener.a();
        });
        centre.setOnLongClickListener(v -> {
            if (longClickListener != null) longClickListener.a();
            return true;
        });
        rebuild();
    }

    /** init with the saved state; the stand-in keeps none */
    public void a(Bundle savedInstanceState) {
    }

    /** add an item */
    public void a(f item) {
        items.add(item);
        rebuild();
    }

    /** whether the items show their names under the icons */
    public void a(boolean showLabels) {
        this.showLabels = showLabels;
        rebuild();
    }

    /** mark the current item */
    public void a(int index) {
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

    public void setSpaceOnClickListener(g listener) {
        clickListener = listener;
    }

    public void setSpaceOnLongClickListener(h listener) {
        longClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i == (items.size() + 1) / 2) addView(centre);
            final int index = i;
            final f item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(showLabels ? item.name : "");
            button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            button.setOnClickListener(v -> {
                boolean again = index == current;
                a(index);
                if (clickListener == null) return;
                if (again) clickListener.b(index, item.name);
                else clickListener.a(index, item.name);
            });
            button.setOnLongClickListener(v -> {
                if (longClickListener != null) longClickListener.a(index, item.name);
                return true;
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
        }
        if (centre.getParent() == null) addView(centre);
        a(current);
    }
}
