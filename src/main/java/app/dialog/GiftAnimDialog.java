/*
 * Shows a full-width, dimmed dialog with a grid of gifts, titled for either sending or receiving.
 * Gifts with the same giftId are merged into one entry whose sortIndex counts the copies. The grid
 * has as many columns as there are distinct gifts, up to three. GridSpaceDecoration reads
 * layoutManager in its constructor, so the manager must exist first. Each cell loads the gift icon
 * into a cache file keyed by the md5 of its URL and shows the count as text. A tap on the
 * background or on the list goes to a dismiss listener, and show plays a scale-in animation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Gift;

import app.util.Downloader;
import app.util.FileUtils;

import app.util.CommonUtils;

import com.obvetro.truer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GiftAnimDialog {
    public Dialog dialog;
    public Context context;
    /**
     * A merged copy of the list passed in. Its entries are the caller's own Gift objects, whose
     * sortIndex is overwritten here.
     */
    public List<Gift> items;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public GridSpaceDecoration decoration;

    /**
     * items must be non-null. Any type other than RECEIVE, including null, gets the send title.
     */
    public GiftAnimDialog(Context context, List<Gift> items, GiftAnimType type) {
        this.context = context;
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_giftanim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppCompatDelegateImpl.Helpers.screenWidth();
        lp.gravity = Gravity.LEFT;
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_FULLSCREEN hides the status bar while the dialog window has focus.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        RelativeLayout parent = window.findViewById(R.id.rl_parent);
        parent.setOnClickListener(new GiftAnimDismissListener(this));

        TextView tvTitle = window.findViewById(R.id.tv_title);
        if (type == GiftAnimType.RECEIVE) {
            tvTitle.setText(R.string.giftanim_receive_suc);
        } else {
            tvTitle.setText(R.string.giftanim_send_suc);
        }
        tvTitle.getPaint().setFakeBoldText(true);

        // The first Gift seen for each giftId is kept and counts further copies. For ids [5, 7, 5]
        // the result is gift 5 with sortIndex 2 and gift 7 with sortIndex 1. The second gift-5
        // object is not added and its sortIndex is left untouched.
        this.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Gift liveGift = items.get(i);
            long giftId = liveGift.giftId;
            boolean isContain = false;
            for (int j = 0; j < this.items.size(); j++) {
                Gift gift = this.items.get(j);
                long giftId2 = gift.giftId;
                if (giftId2 == giftId) {
                    gift.sortIndex += 1;
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                liveGift.sortIndex = 1;
                this.items.add(liveGift);
            }
        }

        recyclerView = window.findViewById(R.id.rcv);
        // Three columns are used when there are zero distinct gifts or three or more.
        int spanCount = 3;
        if (this.items.size() == 1) {
            spanCount = 1;
        } else if (this.items.size() == 2) {
            spanCount = 2;
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        // 1 is RecyclerView.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Must come after layoutManager is assigned, because the decoration's constructor calls
        // layoutManager.getSpanCount().
        decoration = new GridSpaceDecoration();
        recyclerView.addItemDecoration(decoration);
        GiftAdapter adapter = new GiftAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new TapDismissListener(this));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.8f);
    }

    /**
     * The adapter reads its rows through this accessor, so it sees the merged list.
     */
    public static List getItems(GiftAnimDialog dialog) {
        return dialog.items;
    }

    public void show() {
        try {
            if (dialog != null) {
                dialog.show();

                // Scales the list from twice its size down to normal size around its centre over
                // 500 ms. setFillAfter keeps the final scale once the animation ends.
                ScaleAnimation animation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                animation.setInterpolator(new DecelerateInterpolator());
                recyclerView.startAnimation(animation);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum GiftAnimType {
        SEND, RECEIVE
    }

    class GiftAdapter extends RecyclerView.Adapter {
        public final GiftAnimDialog dialog = GiftAnimDialog.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonUtils.inflate(parent, R.layout.recycler_giftanim, parent, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder vh = (GiftViewHolder) holder;
            Gift gift = (Gift) getItems(GiftAnimDialog.this).get(position);
            String iconUrl = gift.imgUrl;
            // A gift with no icon URL skips the download and shows only its count.
            if (!TextUtils.isEmpty(iconUrl)) {
                vh.giftText.setTag(iconUrl);
                // The same URL always maps to the same file name in the "bitmap" cache directory.
                File file = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(iconUrl));
                Downloader.getInstance().downloadIfAbsent(iconUrl, file.getAbsolutePath(), new GiftAnimIconCallback(this, vh.giftText));
            }
            // The cell text is the merged count; for example two copies of a gift show "2".
            vh.giftText.setText(CommonUtils.newBuilder("").append(gift.sortIndex).toString());
            vh.itemView.setOnClickListener(new ItemClickListener(this));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class GiftViewHolder extends RecyclerView.ViewHolder {
            public TextView giftText;

            public GiftViewHolder(View itemView) {
                super(itemView);
                giftText = itemView.findViewById(R.id.tv_gift);
            }
        }
    }

    /**
     * spacing and edgeOffset split the per-column share of the screen width, preSpace =
     * screenWidth / spanCount. If dp2px(100.0F) gave 300 on a 1080-wide screen with 3 columns,
     * preSpace is 360 and spacing is 60. When preSpace does not exceed the 100 dp value, spacing
     * becomes dp2px(10.0F) and edgeOffset takes the rest.
     */
    public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        public float spacing;
        public float edgeOffset;

        public GridSpaceDecoration() {
            float preSpace = AppCompatDelegateImpl.Helpers.screenWidth() / (float) layoutManager.getSpanCount();
            edgeOffset = AppCompatDelegateImpl.Helpers.dp2px(100.0F);
            if (preSpace > edgeOffset) {
                spacing = preSpace - edgeOffset;
            } else {
                spacing = AppCompatDelegateImpl.Helpers.dp2px(10.0F);
                edgeOffset = preSpace - spacing;
            }
        }

        /**
         * Draws nothing; this decoration only supplies item offsets.
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position; // item position
            int spanCount; // number of columns per row
            RecyclerView.LayoutManager st = parent.getLayoutManager();
            // RecyclerView clears outRect before calling this, so a non-grid manager gets zero
            // offsets.
            if (!(st instanceof GridLayoutManager)) {
                return;
            }

            GridLayoutManager gl = (GridLayoutManager) st;
            spanCount = gl.getSpanCount();
            if (spanCount == 1) {
                // A single column gets half the spacing on every side; for example spacing 60
                // gives 30.
                int per = (int) (spacing / 2.0F);
                outRect.set(per, per, per, per);
            } else if (spanCount == 2) {
                // With two columns and u = spacing / 3, the first column gets (2u, 2u, u, 2u) and
                // the second gets (u, 2u, 2u, 2u). For spacing 60 that is (40, 40, 20, 40) and
                // (20, 40, 40, 40), so the middle gap of 20 + 20 equals each outer edge of 40.
                if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                    int left = (int) (spacing / (float) (spanCount + 1));
                    int right = left * 2;
                    outRect.set(right, right, left, right);
                } else {//1
                    int left = (int) (spacing / (float) (spanCount + 1));
                    int right = left * 2;
                    outRect.set(left, right, right, right);
                }
            } else {
                // With three columns and u = spacing / 3, the columns get left/right offsets of
                // (2u, u), (u, u) and (u, 2u), and every top and bottom is 2u. For spacing 60 each
                // gap between columns is 40, the same as each outer edge.
                position = parent.getChildAdapterPosition(view) % spanCount;
                if (position == 0) {//0
                    int right = (int) (spacing / 3.0F);
                    int left = right * 2;
                    outRect.set(left, left, right, left);
                } else if (position == 1) {
                    int left = (int) (spacing / 3.0F);
                    int right = (int) (spacing / 3.0F);
                    outRect.set(left, left * 2, right, left * 2);
                } else {//2
                    int left = (int) (spacing / 3.0F);
                    int right = left * 2;
                    outRect.set(left, right, right, right);
                }
            }
        }
    }
}
