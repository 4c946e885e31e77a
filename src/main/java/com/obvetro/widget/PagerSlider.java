/*
 * Shows a horizontal row of equal-width text tabs, one per title, with an indicator bar under the
 * current page. It binds to either a SwitcherView or a Slider by installing listener objects built
 * with this strip, and each tab gets a click listener built with its index. The static accessors
 * expose position, offset, selection and scrolling to code outside the class. notifyDataSetChanged
 * rebuilds the tabs from titles, updateTabStyles styles the selected one, and onDraw places the
 * indicator between the current and next tab according to positionOffset.
 */
package com.obvetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.PagerItemClickListener;
import app.dialog.PagerLayoutListener;
import app.dialog.PagerSliderCallback;
import app.dialog.PagerSwitcherListener;
import app.dialog.SwitcherLayoutListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip over a SwitcherView or a Slider: one text tab per title, the selected tab in the
 * selected size and colour, and an indicator under it that follows the page offset.
 */
public class PagerSlider extends HorizontalScrollView {
    /**
     * Interface with no methods; setListener stores an instance in listener.
     */
    public interface SliderListener {
    }

    public LinearLayout tabsContainer;
    public List<View> tabViews = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public SwitcherView switcher;
    public Slider slider;
    public SwitcherView.PageChangeListener pageChangeListener;
    public SliderListener listener;
    /**
     * position and positionOffset place the indicator, selectedPosition picks the styled tab, and
     * lastScrollX holds the last scroll target so scrollToTab can skip repeats.
     */
    public int position, selectedPosition, lastScrollX;
    public float positionOffset;
    /**
     * Text sizes are in pixels because updateTabStyles applies them with COMPLEX_UNIT_PX; colours
     * are ARGB ints that start at 0, which is transparent until they are set.
     */
    public int textSize, selectedTextSize, textColor, selectedTextColor;
    public int indicatorColor, indicatorHeight, indicatorWidth;
    /**
     * A full-width line along the bottom, drawn only when greater than 0.
     */
    public float underlineHeight;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tabs across the width when they fit; setWillNotDraw(false)
        // is needed, or the framework skips onDraw for this ViewGroup and no indicator appears.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Both sizes start at 14sp converted to pixels, e.g. 42px at a text scale of 3.
        textSize = selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        // The indicator defaults to 2dp truncated to whole pixels, so a density of 2.625 gives 5.
        indicatorHeight = (int) (2 * density);
    }

    public static int getPosition(PagerSlider s) { return s.position; }
    public static void setPosition(PagerSlider s, int position) { s.position = position; }
    public static float getPositionOffset(PagerSlider s) { return s.positionOffset; }
    public static void setPositionOffset(PagerSlider s, float offset) { s.positionOffset = offset; }
    public static int getTextSize(PagerSlider s) { return s.textSize; }
    public static int getSelectedTextSize(PagerSlider s) { return s.selectedTextSize; }
    public static Slider getSlider(PagerSlider s) { return s.slider; }
    public static SwitcherView getSwitcher(PagerSlider s) { return s.switcher; }
    public static List<View> getTabViews(PagerSlider s) { return s.tabViews; }
    public static LinearLayout getTabsContainer(PagerSlider s) { return s.tabsContainer; }
    public static int peekSelectedPosition(PagerSlider s) { return s.selectedPosition; }
    public static void setSelectedIndex(PagerSlider s, int index) { s.selectedPosition = index; }
    public static void refreshTabs(PagerSlider s) { s.updateTabStyles(); }

    /** Scrolls so that the tab at position, moved on by offset px, stays in view. */
    public static void scrollToTab(PagerSlider s, int position, int offset) {
        View tab = s.tabsContainer.getChildAt(position);
        if (tab == null) return;
        int newScrollX = tab.getLeft() + offset;
        // Except for the first tab at zero offset, the target is pulled back by half the leftover
        // width to centre the tab: a 1080px strip and a 200px tab at left 600 give 600 - 440 =
        // 160.
        if (position > 0 || offset > 0) newScrollX -= (s.getWidth() - tab.getWidth()) / 2;
        // Skipping an unchanged target avoids repeated scrollTo calls while the page offset keeps
        // changing.
        if (newScrollX != s.lastScrollX) {
            s.lastScrollX = newScrollX;
            s.scrollTo(newScrollX, 0);
        }
    }

    public void setTitles(List<String> titles) {
        // The list is kept by reference, so later changes to it show only after
        // notifyDataSetChanged.
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setViewPager(SwitcherView switcher) {
        this.switcher = switcher;
        switcher.setOnPageChangeListener(new PagerSwitcherListener(this));
        notifyDataSetChanged();
        getViewTreeObserver().addOnGlobalLayoutListener(new SwitcherLayoutListener(this));
    }

    public void setViewPager(Slider slider) {
        this.slider = slider;
        slider.setListener(new PagerSliderCallback(this));
        notifyDataSetChanged();
        getViewTreeObserver().addOnGlobalLayoutListener(new PagerLayoutListener(this));
    }

    public void notifyDataSetChanged() {
        // Rebuilds from scratch: old tabs and their listeners go first, so repeated calls never
        // duplicate tabs.
        tabsContainer.removeAllViews();
        tabViews.clear();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            // Each click listener is built with its tab's index.
            tab.setOnClickListener(new PagerItemClickListener(this, i));
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        // Restyles the new tabs, which were created with the default text size and colour.
        updateTabStyles();
    }

    public void updateTabStyles() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = (TextView) tabViews.get(i);
            // At most one tab matches; a selectedPosition outside the list leaves every tab
            // unselected.
            boolean selected = i == selectedPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : textSize);
            tab.setTextColor(selected ? selectedTextColor : textColor);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tabs exist.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) return;
        int height = getHeight();
        View current = tabsContainer.getChildAt(position);
        if (current == null) return;
        float left = current.getLeft(), right = current.getRight();
        View next = tabsContainer.getChildAt(position + 1);
        // Linear blend toward the next tab: offset 0.25 with tabs at 0–270 and 270–540 gives left
        // 67.5 and right 337.5.
        if (positionOffset > 0f && next != null) {
            left = positionOffset * next.getLeft() + (1f - positionOffset) * left;
            right = positionOffset * next.getRight() + (1f - positionOffset) * right;
        }
        paint.setColor(indicatorColor);
        if (underlineHeight > 0f) {
            // The underline uses the indicator colour and spans the whole container, not only the
            // visible part.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        // A fixed indicatorWidth keeps the bar centred on the blended tab instead of spanning the
        // tab.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setOnPageChangeListener(SwitcherView.PageChangeListener listener) { this.pageChangeListener = listener; }
    public void setListener(SliderListener listener) { this.listener = listener; }
    /**
     * Sets both the styled tab and the indicator position, but does not scroll to that tab.
     */
    public void setSelectedPosition(int position) { this.selectedPosition = position; this.position = position; updateTabStyles(); }
    public void setTextSize(int textSize) { this.textSize = textSize; updateTabStyles(); }
    public void setSelectedTabTextSize(int textSize) { this.selectedTextSize = textSize; updateTabStyles(); }
    public void setTextColor(int color) { this.textColor = color; updateTabStyles(); }
    public void setSelectedTextColor(int color) { this.selectedTextColor = color; updateTabStyles(); }
    /**
     * Indicator setters only redraw, while the tab text setters restyle every tab.
     */
    public void setIndicatorColor(int color) { this.indicatorColor = color; invalidate(); }
    public void setIndicatorHeight(int height) { this.indicatorHeight = height; invalidate(); }
    public void setIndicatorWidth(int width) { this.indicatorWidth = width; invalidate(); }
    public void setUnderlineHeight(float height) { this.underlineHeight = height; invalidate(); }
}
