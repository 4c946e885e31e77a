/*
 * Full-screen horizontal pager for browsing images, with optional single or multiple selection.
 * Images are either remote URLs loaded with Glide or local paths loaded one at a time on a
 * background thread. onCreate takes the source list, selection mode and start position from the
 * intent, then builds the close button, the menu and select controls, a page indicator and the
 * pager. Page changes, taps and selection clicks go to listener objects that receive this activity
 * and reach its state through the public fields and static getters. The executor is created in
 * onCreate and shut down in onDestroy.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.BackClickListener;
import app.ui.callbacks.PicLoadRunnable;
import app.ui.callbacks.PicsConfirmClick;
import app.ui.callbacks.PicsPageChangeListener;
import app.ui.callbacks.PicsSingleSelectClick;
import app.ui.callbacks.PicsTapListener;
import app.ui.callbacks.PicsToggleSelectClick;
import app.util.UiHelper;

import com.bumptech.glide.Glide;

import com.obvetro.truer.R;
import com.obvetro.widget.RCVPageHori;
import com.obvetro.widget.zoom.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PicsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed by name from the "type" extra; when there is no mode, both selection controls are
     * hidden.
     */
    public enum SelectMode {
        SELECT_ONE,
        SELECT_MANY
    }

    /**
     * Being an inner class, it reads the activity's items, useUrls and executor directly; each
     * page is one full-size PhotoView.
     */
    public class PicsAdapter extends RecyclerView.Adapter<PicsAdapter.PhotoHolder> {
        public PicsActivity activity = PicsActivity.this;

        public class PhotoHolder extends RecyclerView.ViewHolder {

            public PhotoView photoView;

            public PhotoHolder(View root) {
                super(root);
                photoView = root.findViewById(R.id.photoView);
            }

        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View root = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_pics_activity, viewGroup, false);
            return new PhotoHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder photoHolder, int i) {
            // Holders are recycled, so the old image and zoom state are cleared first; otherwise
            // the previous picture could show until the new load finishes.
            photoHolder.photoView.setImageDrawable(null);
            photoHolder.photoView.reset();
            // A new listener wrapping this adapter is attached on every bind.
            photoHolder.photoView.setOnClickListener(new BackClickListener(this));
            // useUrls is fixed in onCreate, so every page uses the same branch. Glide is bound to
            // the application object, so remote requests are not tied to this activity's
            // lifecycle.
            if (useUrls) {
                //在线图片
                Glide.with(MyApplication.instance)
                        .load(items.get(i))
                        .into(photoHolder.photoView);
            } else {
                //本地图片
                photoHolder.itemView.setTag(i);
                // The item view is tagged with the bound position just before the load is queued.
                // On the single-thread executor, loads run one at a time in bind order.
                executor.execute(new PicLoadRunnable(this, i, photoHolder));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    public RCVPageHori pager;
    /**
     * Adapter positions of pages picked in multi-select mode; other code reads and changes it
     * through getSelectedPositions.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public TextView selectView;
    public List<String> items;
    /**
     * onCreate sets this in both list branches before the adapter exists, or finishes.
     */
    public boolean useUrls = true;
    /**
     * Stays null when onCreate finishes early because it has no images.
     */
    public ExecutorService executor;
    /**
     * Stays null when the "type" extra is missing or names no constant.
     */
    public SelectMode selectMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics);
        Intent intent = getIntent();

        //在线图片
        ArrayList<String> urls = intent.getStringArrayListExtra("urls");
        //本地图片
        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
        //选择模式
        String mode = intent.getStringExtra("type");
        //选择多图的最大数量，默认是10
        int maxSelect = intent.getIntExtra("maxSelect", 10);

        // Enum.valueOf throws for a null or unknown name. The exception is caught, so the screen
        // opens in plain viewing mode.
        try {
            selectMode = SelectMode.valueOf(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // URLs take priority when both lists are given. If neither list is non-empty, the activity
        // finishes before any view or the executor is created.
        if (urls != null && urls.size() > 0) {
            useUrls = true;
            items = urls;
        } else if (paths != null && paths.size() > 0) {
            useUrls = false;
            items = paths;
        } else {
            finish();
            return;
        }

        // Index of the first page to show; it also sets the initial dot or counter text.
        final int position = intent.getIntExtra("position", 0);

        executor = Executors.newSingleThreadExecutor();

        ConstraintLayout cslParent = findViewById(R.id.csl_parent);
        cslParent.setOnClickListener(this);

        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        StateListDrawable selectorClose = UiHelper.createImageSelector(Color.WHITE, 0x00ffffff, R.mipmap.warning_close, R.mipmap.warning_close
                , android.R.attr.state_pressed, 0xaa000000, 0.2f);
        ivClose.setImageDrawable(selectorClose);
        ConstraintLayout.LayoutParams lpMenu = (ConstraintLayout.LayoutParams) ivClose.getLayoutParams();
        // Places the close button below the status bar plus 20dp.
        lpMenu.topMargin = AppCompatDelegateImpl.Helpers.statusBarHeight(this) + AppCompatDelegateImpl.Helpers.dp2px(20.0F);

        TextView tvMenu = findViewById(R.id.tv_menu);
        selectView = findViewById(R.id.tv_select);
        if (selectMode != null) {
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setTextColor(UiHelper.createColorStateList(Color.WHITE, 0x22ffffff
                    , android.R.attr.state_pressed));
            switch (selectMode) {
                // Single select shows only the menu text, and its click handler receives just the
                // activity.
                case SELECT_ONE:
                    //单选模式
                    selectView.setVisibility(View.INVISIBLE);
                    tvMenu.setVisibility(View.VISIBLE);
                    tvMenu.setText(R.string.pics_select);
                    tvMenu.setOnClickListener(new PicsSingleSelectClick(this));
                    break;
                // In multi select the menu confirms the choice, and the select toggle receives the
                // menu view and maxSelect (10 when the extra is absent).
                case SELECT_MANY:
                    //多选模式
                    tvMenu.setVisibility(View.VISIBLE);
                    tvMenu.setText(R.string.pics_finish);
                    tvMenu.setOnClickListener(new PicsConfirmClick(this));
                    selectView.setVisibility(View.VISIBLE);
                    selectView.setText(R.string.pics_select);
                    int themeColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);
                    selectView.setVisibility(View.VISIBLE);
                    // The check icon and the text colour both switch on state_selected, so marking
                    // a page as picked means calling setSelected on selectView.
                    StateListDrawable sldSelect = UiHelper.createIconSelector(0, themeColor, R.mipmap.member_gou, R.mipmap.member_gou,
                            android.R.attr.state_selected);
                    int iconSize = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
                    // Bounds are needed because setCompoundDrawables uses each drawable's own
                    // bounds, and without them the icon draws nothing.
                    sldSelect.setBounds(0, 0, iconSize, iconSize);
                    selectView.setCompoundDrawables(sldSelect, null, null, null);
                    ColorStateList cslSelect = UiHelper.createColorStateList(Color.WHITE, themeColor, android.R.attr.state_selected);
                    selectView.setTextColor(cslSelect);
                    selectView.setOnClickListener(new PicsToggleSelectClick(this, tvMenu, maxSelect));
                    break;
            }
        } else {
            tvMenu.setVisibility(View.INVISIBLE);
            selectView.setVisibility(View.INVISIBLE);
        }

        TextView tvDot = findViewById(R.id.tv_dot);
        LinearLayout llDot = findViewById(R.id.ll_dot);
        // The indicator depends on the count: one image shows none, two to six show a row of dots,
        // and seven or more show a text counter.
        if (items.size() <= 1) {
            tvDot.setVisibility(View.INVISIBLE);
            llDot.setVisibility(View.INVISIBLE);
        } else if (items.size() <= 6) {
            tvDot.setVisibility(View.INVISIBLE);
            llDot.setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); i++) {
                StateListDrawable sldDot = UiHelper.createCheckedSelector(
                        0xff888888,
                        0xffffffff,
                        android.R.attr.state_selected);
                ImageView ivDot = new ImageView(this);
                // setBackground needs API 16; older devices fall back to setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    ivDot.setBackground(sldDot);
                } else {
                    ivDot.setBackgroundDrawable(sldDot);
                }
                // The view is added first so that getLayoutParams returns the LinearLayout params
                // the cast below needs.
                llDot.addView(ivDot);
                LinearLayout.LayoutParams lpDot = (LinearLayout.LayoutParams) ivDot.getLayoutParams();
                lpDot.width = AppCompatDelegateImpl.Helpers.dp2px(6.0F);
                lpDot.height = lpDot.width;
                // Gaps shrink as the number of dots grows: 7dp for two dots, 5dp for three, 3dp
                // for four to six. The first dot has no left margin.
                if (i != 0) {
                    if (items.size() == 2) {
                        lpDot.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(7.0F);
                    } else if (items.size() == 3) {
                        lpDot.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
                    } else {
                        lpDot.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(3.0F);
                    }
                } else {
                    lpDot.leftMargin = 0;
                }
            }
            // getChildAt returns null when position is outside the dot row, and then no dot is
            // selected.
            View dotFirst = llDot.getChildAt(position);
            if (dotFirst != null) {
                dotFirst.setSelected(true);
            }
        } else {
            tvDot.setVisibility(View.VISIBLE);
            llDot.setVisibility(View.INVISIBLE);
            // The counter is one-based; for example, position 0 of 8 images shows "1/8".
            tvDot.setText((position + 1) + "/" + items.size());
        }

        pager = findViewById(R.id.pageRecyclerViewH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        PicsAdapter adapter = new PicsAdapter();
        pager.setAdapter(adapter);
        pager.setLayoutManager(layoutManager);
        // The pager is scrolled to the start page and is also given that page through
        // setCurrentItem.
        pager.scrollToPosition(position);
        pager.setCurrentItem(position);

        // The listener receives the start position and both indicator views.
        pager.setCustomListener(new PicsPageChangeListener(this, position, llDot, tvDot));

        pager.setOnTouchListener(new PicsTapListener(this));

    }

    @Override
    public void onBackPressed() {
        finish();
        // Zero animation ids turn off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // executor is null when onCreate returned before creating it. shutdownNow interrupts a
        // running load and drops queued ones.
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the close button or on the background closes the viewer.
            case R.id.iv_close:
            case R.id.csl_parent:
                onBackPressed();
                break;
            case R.id.tv_menu:
                Intent intent = getIntent();
                intent.putExtra("position", pager.getCurrentItem());
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
        }
    }

    /**
     * These static getters return the live fields, not copies, so changes made through them, such
     * as to selectedPositions, show in the activity.
     */
    public static RCVPageHori getPager(PicsActivity activity) {
        return activity.pager;
    }

    public static List getItems(PicsActivity activity) {
        return activity.items;
    }

    public static TextView getSelectView(PicsActivity activity) {
        return activity.selectView;
    }

    public static boolean isUseUrls(PicsActivity activity) {
        return activity.useUrls;
    }

    public static ExecutorService getExecutor(PicsActivity activity) {
        return activity.executor;
    }

    public static ArrayList getSelectedPositions(PicsActivity activity) {
        return activity.selectedPositions;
    }

}
