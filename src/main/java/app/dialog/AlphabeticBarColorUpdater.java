/*
 * Sets a QuickAlphabeticBar's pressed text color from its overlay index, falling back to its
 * current index when the overlay index is -1.
 */
package app.dialog;

import com.obvetro.widget.QuickAlphabeticBar;

// 按下颜色更新任务:用于更新QuickAlphabeticBar的按下文本颜色
public class AlphabeticBarColorUpdater implements Runnable {
    public final QuickAlphabeticBar bar;
    public AlphabeticBarColorUpdater(QuickAlphabeticBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // -1 表示未设置，此时改用另一个值
        int overlayIndex = QuickAlphabeticBar.getOverlayIndex(bar);
        // 判断使用哪个值设置颜色
        int currentIndex = overlayIndex == -1 ?
                QuickAlphabeticBar.getCurrentIndex(bar) :
                QuickAlphabeticBar.getOverlayIndex(bar);
        // The chosen index is passed as is: an overlay index of 4 passes 4, while -1 passes
        // getCurrentIndex instead.
        bar.setPressedTextColor(currentIndex);
    }
}
