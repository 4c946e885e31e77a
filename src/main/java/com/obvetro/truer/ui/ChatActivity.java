/*
 * Hosts a two-tab screen with a chat tab and a gift tab, and redirects to TruerActivity when the
 * stored login flag is false. onCreate styles a PagerSlider, fills a SwitcherView with one
 * FrameLayout container per tab and links the two through ChatPagerListener and
 * ChatSwitcherListener. selectTab is the shared path for tab changes: it adds each tab's fragment
 * into its container on first use and after that only flips that fragment's tabVisible flag.
 * getChildId maps a tab index to a container id, and both view setup and fragment lookup rely on
 * that mapping.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.ChatPagerListener;
import app.ui.callbacks.ChatSwitcherListener;
import app.util.AppPreferences;

import androidx.fragment.app.FragmentTransaction;

import com.obvetro.truer.R;
import com.obvetro.widget.PagerSlider;
import com.obvetro.widget.SwitcherView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {
    public PagerSlider pagerSlider;
    public SwitcherView switcherView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        super.onCreate(savedInstanceState);

        AppPreferences prefs = AppPreferences.getInstance();
        boolean isLogin = prefs.getBoolean("KEY_UINFO_BOL_LOGIND");
        // When the flag is false the activity finishes and returns before any view is looked up,
        // so pagerSlider and switcherView stay null for this instance.
        if (!isLogin) {
            Intent intent = new Intent(this, TruerActivity.class);
            intent.putExtra("source", TruerActivity.EntrySource.ChatsActivity.name());
            startActivity(intent);
            finish();
            return;
        }

        Executors.newSingleThreadExecutor();

        pagerSlider = findViewById(R.id.pagerSlider);
        // Adding at explicit indexes fixes the order: index 0 is chat and index 1 is gift, which
        // matches the cases in selectTab and getChildId.
        ArrayList<String> tabNames = new ArrayList<String>();
        tabNames.add(0, getString(R.string.chat_slider_chat));
        tabNames.add(1, getString(R.string.chat_slider_gift));
        pagerSlider.setTextColor(Color.WHITE);
        pagerSlider.setSelectedTextColor(Color.WHITE);
        pagerSlider.setTextSize(AppCompatDelegateImpl.Helpers.mm2px(3.5f));
        pagerSlider.setSelectedTabTextSize(AppCompatDelegateImpl.Helpers.mm2px(4.5f));
        pagerSlider.setIndicatorColor(Color.WHITE);
        pagerSlider.setIndicatorHeight(AppCompatDelegateImpl.Helpers.dp2px(4f));
        pagerSlider.setIndicatorWidth(AppCompatDelegateImpl.Helpers.dp2px(10f));
        pagerSlider.setUnderlineHeight(0f);
        pagerSlider.setTitles(tabNames);
        pagerSlider.setSelectedPosition(0);
        pagerSlider.setListener(new ChatPagerListener(this));

        switcherView = findViewById(R.id.switcherView);
        // Each container gets the id that getChildId gives for its index, so selectTab can find a
        // tab's fragment with findFragmentById on that id.
        for (int i = 0; i < tabNames.size(); i++) {
            FrameLayout layout = new FrameLayout(this);
            layout.setId(getChildId(i));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            switcherView.addView(layout, lp);
        }
        pagerSlider.setViewPager(switcherView);
        pagerSlider.setOnPageChangeListener(new ChatSwitcherListener(this));
        // A lastIndex of -1 hits no case, so nothing is hidden; only tab 0 is shown, or created
        // and added if it does not exist yet.
        selectTab(-1, 0);

        // The Y offset runs from -1.0 to 0.0 of the slider's own height, so it slides down into
        // place over 80 ms, once.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                              Animation.RELATIVE_TO_SELF, 0.0f,
                                                              Animation.RELATIVE_TO_SELF, -1.0f,
                                                              Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(80);
        animation.setRepeatCount(0);
        pagerSlider.startAnimation(animation);
        // This mirrors the slider's animation: the switcher starts one of its own heights below
        // its place and slides up over the same 80 ms.
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                               Animation.RELATIVE_TO_SELF, 0.0f,
                                                               Animation.RELATIVE_TO_SELF, 1.0f,
                                                               Animation.RELATIVE_TO_SELF, 0.0f);
        animation2.setDuration(80);
        animation2.setRepeatCount(0);
        switcherView.startAnimation(animation2);
    }

    @Override
    public void onBackPressed() {
        // These reverse the entry animations: the slider moves up and the switcher moves down by
        // their own heights, also over 80 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                              Animation.RELATIVE_TO_SELF, 0.0f,
                                                              Animation.RELATIVE_TO_SELF, 0.0f,
                                                              Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(80);
        animation.setRepeatCount(0);
        pagerSlider.startAnimation(animation);
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                               Animation.RELATIVE_TO_SELF, 0.0f,
                                                               Animation.RELATIVE_TO_SELF, 0.0f,
                                                               Animation.RELATIVE_TO_SELF, 1.0f);
        animation2.setDuration(80);
        animation2.setRepeatCount(0);
        switcherView.startAnimation(animation2);

        finish();
        // Passing 0 for both animations turns off the window transition for this finish, which
        // leaves only the view animations above.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
    /**
     * curIndex is handled first, so the new tab's fragment is made visible or added before the old
     * tab's fragment is marked hidden.
     */
    public void selectTab(int lastIndex, int curIndex) {
        int id = getChildId(curIndex);
        switch (curIndex) {
            case 0:
                ChatsFragment fragment0 = (ChatsFragment) getSupportFragmentManager().findFragmentById(id);
                if (fragment0 != null && fragment0.isAdded()) {
                    fragment0.tabVisible = true;
                } else {
                    ChatsFragment f = new ChatsFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(id, f);
                    transaction.commit();
                }
                break;
            case 1:
                GiftFragment fragment1 = (GiftFragment) getSupportFragmentManager().findFragmentById(id);
                if (fragment1 == null || !fragment1.isAdded()) {
                    GiftFragment f = new GiftFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(id, f);
                    transaction.commit();
                } else {
                    fragment1.tabVisible = true;
                }
                break;
            default: break;
        }
        id = getChildId(lastIndex);
        switch (lastIndex) {
            case 0:
                ChatsFragment fragment0 = (ChatsFragment) getSupportFragmentManager().findFragmentById(id);
                if (fragment0 != null && fragment0.isAdded()) {
                    fragment0.tabVisible = false;
                }
                break;
            case 1:
                GiftFragment fragment1 = (GiftFragment) getSupportFragmentManager().findFragmentById(id);
                if (fragment1 != null && fragment1.isAdded()) {
                    fragment1.tabVisible = false;
                }
                break;
            default: break;
        }
        id = switcherView.getCurrentId();
        // Any index other than 1 is treated as 0; for example, selectTab(-1, 0) and a call with
        // curIndex 5 both pick page 0.
        curIndex = curIndex == 1 ? 1 : 0;
        // setCurrentPage is called only when getCurrentId returns something different from the
        // chosen index, so asking for the current tab again does not change the page.
        if (id != curIndex) {
            switcherView.setCurrentPage(curIndex);
        }
    }
    /**
     * Index 1 maps to child2; index 0 and every other value, including -1, map to child1.
     */
    public final int getChildId(int position) {
        int id = R.id.child1;
        switch (position) {
            case 0:
                id = R.id.child1;
                break;
            case 1:
                id = R.id.child2;
                break;
            default: break;
        }
        return id;
    }
}
