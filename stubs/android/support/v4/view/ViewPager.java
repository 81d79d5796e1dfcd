/*
 * Stand-in for the support library's ViewPager: a plain FrameLayout with one container per page
 * (the adapter's fragments); only the current page is shown. No swiping.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.p;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private p adapter;
    private f listener;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(p adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.b(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page);
            adapter.instantiateItem(page, i);
        }
    }

    public p getAdapter() {
        return adapter;
    }

    /** Every page is kept alive here, so the limit changes nothing. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** Used by the tab strip. */
    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    /** setCurrentItem: shows the page and reports it selected. */
    public void a(int item, boolean smoothScroll) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.a(item);
        }
    }

    /** OnPageChangeListener */
    public interface f {
        /** scrolled */
        void a(int position, float positionOffset, int positionOffsetPixels);

        /** selected */
        void a(int position);

        /** scroll state changed */
        void b_(int state);
    }
}
