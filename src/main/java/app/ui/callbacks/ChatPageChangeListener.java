/*
 * Keeps the chat pager's dot indicator in step with the selected page. Only page selection is
 * handled; scroll events are ignored.
 */
package app.ui.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ChatDetailActivity activity;
    public ChatPageChangeListener(ChatDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrollStateChanged(int state){}
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int position) {
        // Every dot is cleared first so that exactly one stays selected. Child index equals page
        // index, so selecting page 2 marks the third dot.
        for (int i = 0; i < ChatDetailActivity.getDotsLayout(this.activity).getChildCount(); i++) {
            ChatDetailActivity.getDotsLayout(this.activity).getChildAt(i).setSelected(false);
        }
        ChatDetailActivity.getDotsLayout(this.activity).getChildAt(position).setSelected(true);
    }
}
