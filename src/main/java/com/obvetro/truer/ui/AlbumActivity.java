/*
 * Lets the user pick photos and/or videos from the device's media store, shown in a four-column
 * grid with a folder list that slides in over it. onCreate reads the media kind and selection
 * limit from the launching intent, builds the views and animations, then asks for storage read
 * permission with request code 0. MediaScanThread queries MediaStore off the main thread, groups
 * items by parent folder, and posts message 2 (directories) then message 3 (grid items) to
 * MessageHandler. MessageHandler swaps the activity's lists and creates or refreshes the two
 * adapters on the main thread. Both adapters read the activity's fields on every bind and request
 * thumbnails from the shared BitmapLoader, keeping its pendingPaths in step with what each view
 * shows.
 */
package com.obvetro.truer.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl.Helpers;

import app.model.Directory;
import app.model.MediaInfo;
import app.ui.callbacks.AlbumAnimEndListener;
import app.ui.callbacks.AlbumAnimStartListener;
import app.ui.callbacks.AlbumBitmapCallback;
import app.ui.callbacks.AlbumFolderClickListener;
import app.ui.callbacks.AlbumLoadTask;
import app.ui.callbacks.AlbumSelectListener;
import app.ui.callbacks.BadgeTextWatcher;
import app.ui.callbacks.AlbumDirBitmapCallback;
import app.ui.callbacks.FinishActivityTask;
import app.ui.callbacks.LocalFilePreviewListener;
import app.util.AppUtils;
import app.util.BitmapLoader;
import app.util.PermissionRequester;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册
 */

public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Which media the scan queries, parsed from the intent's "type" extra: PIC runs only the image
     * query, VIDEO only the video query, ALL runs both.
     */
    public static enum MediaType {
        PIC,
        ALL,
        VIDEO,
    }

    public ListView dirList;
    public GridView gridView;
    public TextView titleView;
    public TextView hintView;
    public TextView selectCountView;
    public TextView subTitleView;
    public ImageView hintImage;
    public ImageView backImage;
    public TranslateAnimation showDirAnim;
    public TranslateAnimation hideDirAnim;
    public GridAdapter gridAdapter;
    public DirAdapter dirAdapter;
    public MessageHandler handler;
    /**
     * Items the user has picked; sent back whole on confirm, and an empty list blocks
     * confirmation.
     */
    public ArrayList<MediaInfo> selections = new ArrayList<>();
    /**
     * The list the grid shows; GridAdapter reads this field on every call, so it is replaced by
     * reference (message 3 or setCurrentItems) rather than edited.
     */
    public ArrayList<MediaInfo> currentItems = new ArrayList<>();
    /**
     * Folder rows for the list view; replaced by reference when message 2 arrives.
     */
    public ArrayList<Directory> directories = new ArrayList<>();
    /**
     * Display name of the folder the grid shows; DirAdapter compares it with each row's shortened
     * name to pick the highlighted background.
     */
    public String currentDir = "";
    /**
     * The initializer is always overwritten in onCreate, where a missing "maxSize" extra gives 1.
     */
    public int maxSize = 10;
    public MediaType mediaType;
    /**
     * Selection arguments for the image query; the array must keep exactly four entries, one per
     * "=?" placeholder in that query's where clause.
     */
    public final static String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg", "image/gif"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxSize = intent.getIntExtra("maxSize", 1);
        String type = intent.getStringExtra("type");
        // valueOf throws on a null extra or on any name that does not match exactly (it is
        // case-sensitive, so "all" fails), leaving mediaType null so the next check falls back to
        // PIC.
        try {
            mediaType = MediaType.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaType == null) {
            mediaType = MediaType.PIC;
        }
        // Created here on the main thread, so its messages are handled on the main looper; it must
        // exist before any MediaScanThread runs, because run() posts to it.
        handler = new MessageHandler(this);

        RelativeLayout backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        backImage = findViewById(R.id.iv_back);
        StateListDrawable statedrawable = UiHelper.createStateDrawable(Color.WHITE, 0x88ffffff,
                R.mipmap.back, R.mipmap.back, android.R.attr.state_pressed);
        backImage.setImageDrawable(statedrawable);

        LinearLayout titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);

        // The title bar is 35dp tall when setStatusBarColor returns true and 50dp otherwise.
        boolean transparentnavBar = Helpers.setStatusBarColor(this, true, Helpers.color(R.color.theme));
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        if (transparentnavBar) {
            titleParams.height = Helpers.dp2px(35f);
        } else {
            titleParams.height = Helpers.dp2px(50f);
        }
        TextPaint titlePaint = titleView.getPaint();
        titlePaint.setFakeBoldText(true);

        hintImage = findViewById(R.id.iv_hint);
        Bitmap tintedIcon = UiHelper.createTintedBitmap(R.mipmap.album_more, Color.WHITE);
        hintImage.setImageBitmap(tintedIcon);
        // Turns the hint arrow half a turn about its own centre; fillAfter keeps it at 180 degrees
        // after the 200ms run, and hide below turns it back.
        RotateAnimation show = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        show.setDuration(200);
        show.setRepeatCount(0);
        show.setFillAfter(true);
        RotateAnimation hide = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        hide.setDuration(200);
        hide.setRepeatCount(0);
        hide.setFillAfter(true);
        // Fade-out and fade-in of the grid, handed to the folder-list animation listeners together
        // with the arrow rotations.
        AlphaAnimation gridShow = new AlphaAnimation(0f, 1f);
        gridShow.setDuration(200);
        gridShow.setRepeatCount(0);
        gridShow.setFillAfter(true);
        AlphaAnimation gridHide = new AlphaAnimation(1f, 0f);
        gridHide.setDuration(200);
        gridHide.setRepeatCount(0);
        gridHide.setFillAfter(true);

        // Slides the folder list up from one parent-height below to its own position; hideDirAnim
        // runs the reverse. Neither animation changes the list's visibility, which onClick and
        // onBackPressed use to choose between them.
        showDirAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        showDirAnim.setDuration(200);
        showDirAnim.setRepeatCount(0);
        showDirAnim.setAnimationListener(new AlbumAnimStartListener(this, show, gridHide));

        hideDirAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        hideDirAnim.setDuration(200);
        hideDirAnim.setRepeatCount(0);
        hideDirAnim.setAnimationListener(new AlbumAnimEndListener(this, hide, gridShow));

        selectCountView = findViewById(R.id.tv_selectCount);
        // Starts hidden; the text watcher attached next reacts to later count changes.
        selectCountView.setVisibility(View.GONE);
        selectCountView.addTextChangedListener(new BadgeTextWatcher(this));

        subTitleView = findViewById(R.id.tv_subTitle);
        ColorStateList subTitleColor = UiHelper.createColorStateList(Color.WHITE, 0x88ffffff, android.R.attr.state_pressed);
        subTitleView.setTextColor(subTitleColor);
        subTitleView.setOnClickListener(this);
        subTitleView.setVisibility(View.VISIBLE);

        gridView = findViewById(R.id.gv_content);

        dirList = findViewById(R.id.lv_directories);
        dirList.setVisibility(View.GONE);

        hintView = findViewById(R.id.tv_hint);
        hintView.setVisibility(View.GONE);

        // Request code 0 here is the same code onActivityResult and onRequestPermissionsResult
        // filter on before passing control back to PermissionRequester.
        String[] permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionRequester.requestPermissions(this, 0, null, new AlbumLoadTask(this), new FinishActivityTask(this), permissions);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.7f);
    }

    /**
     * Columns asked for in the video query; run() reads DATA, _ID, MIME_TYPE, SIZE, DATE_MODIFIED
     * and DURATION from it by column name.
     */
    public static String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.DURATION
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            // Routed through onBackPressed so an open folder list is closed before the activity
            // can finish.
            onBackPressed();
        } else if (id == R.id.ll_title) { //切换目录列表
            gridView.invalidate();

            // The current visibility decides the direction: a shown list slides out, a hidden one
            // slides in.
            if (dirList.getVisibility() == View.VISIBLE) { //目前显示
                dirList.startAnimation(hideDirAnim);
            } else {
                dirList.startAnimation(showDirAnim);
            }
        } else if (id == R.id.tv_subTitle) {
            int size = selections.size();
            // Confirming needs at least one selection; otherwise only a toast is shown and the
            // activity stays.
            if (size > 0) {
                Intent intent = getIntent();
                // ArrayList goes through the Serializable putExtra overload, so every MediaInfo in
                // it must be serializable when the extras are marshalled.
                intent.putExtra("selections", selections);
                setResult(RESULT_OK, intent);
                //同时通过广播发送选择结果
                Intent broadcastIntent = new Intent("ACTION_MEDIA_INFO");
                broadcastIntent.putExtra("selections", selections);
                sendBroadcast(broadcastIntent);

                // The shared loader is released on both exits: this one and the back press in
                // onBackPressed.
                BitmapLoader.getInstance().release();
                finish();
            } else {
                AppUtils.showToast(getString(R.string.album_select_sth));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the permission flow's code, is forwarded.
        if (requestCode == 0) {
            PermissionRequester.dispatchPendingResult(this, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open folder list; only a press while it is hidden leaves
        // the activity.
        if (dirList.getVisibility() == View.VISIBLE) { //目录列表在显示状态
            dirList.startAnimation(hideDirAnim);
        } else {
            BitmapLoader.getInstance().release();
            super.onBackPressed(); //结束当前activity
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            PermissionRequester.onPermissionsResult(this, requestCode, permissions);
        }
    }

    /**
     * Static with a weak reference so queued scan results do not keep a finished activity alive.
     */
    private static class MessageHandler extends Handler {
        public WeakReference<AlbumActivity> activityRef;

        public MessageHandler(AlbumActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlbumActivity activity = activityRef.get();
            // The activity has been collected; the scan result is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2: //显示文件夹列表
                    // The adapter reads activity.directories on each call, so after the reference
                    // swap a notify is enough when the adapter already exists.
                    activity.directories = (ArrayList<Directory>) msg.obj;
                    if (activity.dirAdapter == null) {
                        activity.dirAdapter = activity.new DirAdapter();
                        activity.dirList.setAdapter(activity.dirAdapter);
                    } else {
                        activity.dirAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3: //刷新内容
                    // Same pattern for the grid; the hint is hidden and the grid scrolls back to
                    // the first cell for the new list.
                    activity.currentItems = (ArrayList<MediaInfo>) msg.obj;
                    if (activity.gridAdapter == null) {
                        activity.gridAdapter = activity.new GridAdapter();
                        activity.gridView.setAdapter(activity.gridAdapter);
                    } else {
                        activity.gridAdapter.notifyDataSetChanged();
                    }
                    activity.hintView.setVisibility(View.GONE);
                    activity.gridView.setSelection(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds currentItems into square cells with a duration label for videos, a selection badge,
     * and a thumbnail fetched through BitmapLoader.
     */
    public class GridAdapter extends BaseAdapter {
        public AlbumActivity activity = AlbumActivity.this;
        /**
         * Four columns share the screen width minus 4dp; e.g. 1080px wide at density 3 gives (1080
         * - 12) / 4 = 267px, truncated by the int cast.
         */
        public int itemSize = (int) ((Helpers.screenWidth() - Helpers.dp2px(4f)) / 4f);
        @Override
        public int getCount() {
            return currentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            // Standard holder reuse: child views are looked up once per inflated cell and kept in
            // its tag.
            if (convertView == null) {
                convertView = View.inflate(AlbumActivity.this, R.layout.gridview_album_item, null);
                holder = new GridViewHolder();
                holder.thumbView = convertView.findViewById(R.id.iv_thumb);
                holder.durationView = convertView.findViewById(R.id.tv_dur);
                holder.selectView = convertView.findViewById(R.id.tv_select);
                holder.selectLayout = convertView.findViewById(R.id.rl_select);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            MediaInfo item = currentItems.get(position);
            // The enabled flag is used as the video marker here and again in the loadBitmap call.
            boolean video = item.enabled;
            if (video) {
                String duration = item.duration;
                if (!TextUtils.isEmpty(duration)) {
                    // Durations already in mm:ss or hh:mm:ss form are shown unchanged; anything
                    // else is parsed as milliseconds, and a non-numeric value makes
                    // Integer.parseInt throw.
                    if (AppUtils.matchesRegex("\\d{2}:\\d{2}", duration)
                            || AppUtils.matchesRegex("\\d{2}:\\d{2}:\\d{2}", duration)) {
                    } else {
                        // E.g. "125400" becomes 125.4, rounded to 125 seconds, which is passed to
                        // minutesSeconds for formatting.
                        duration = Helpers.minutesSeconds(Math.round(1f * Integer.parseInt(duration) / 1000));
                    }
                    holder.durationView.setText(duration);
                } else {
                    holder.durationView.setText("00:00");
                }
                holder.durationView.setVisibility(View.VISIBLE);
            } else {
                holder.durationView.setVisibility(View.GONE);
            }

            // A positive position is the item's selection number and gets the filled count badge
            // with that number; zero or below gets an empty circle with no text.
            int index = item.position;
            if (index > 0) {
                applyCountBadge(holder.selectView, index, 0xfff05251);
                holder.selectView.setText(String.valueOf(index));
            } else {
                applyCircleBadge(holder.selectView, 0xfffcfcfc, 0.8f);
                holder.selectView.setText("");
            }
            holder.selectView.setVisibility(View.VISIBLE);
            // A fresh listener per bind, because a recycled cell may now show a different item.
            holder.selectLayout.setOnClickListener(new AlbumSelectListener(this, item, holder));
            ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
            // Both width and height are set from itemSize, so thumbnails are square.
            params.width = params.height = itemSize;
            // The tag holds the path this view last requested; removing it from pendingPaths
            // before adding the new path keeps a recycled cell from leaving its old path in the
            // set.
            if (holder.thumbView.getTag() != null) {
                String oldPath = (String) holder.thumbView.getTag(); //得到上一次设定的地址
                BitmapLoader.getInstance().pendingPaths.remove(oldPath);
            }
            String path = item.path;
            BitmapLoader.getInstance().pendingPaths.add(path);
            holder.thumbView.setTag(path);
            // A null return means no bitmap is ready yet; the callback receives this position
            // along with the request.
            Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(video, path, itemSize, itemSize, new AlbumBitmapCallback(this), position);
            if (bitmap != null) {
                BitmapDrawable albumThumbDrawable = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.thumbView.setBackground(albumThumbDrawable);
                } else {
                    holder.thumbView.setBackgroundDrawable(albumThumbDrawable);
                }
            } else {
                // Faint placeholder until a bitmap is available.
                holder.thumbView.setBackgroundColor(0x11000000);
            }
            holder.thumbView.setOnClickListener(new LocalFilePreviewListener(this, item));
            holder.selectView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2f);
            return convertView;
        }

        /**
         * Static forms that delegate to the instance methods below on the adapter passed in.
         */
        public static void applyCircleBadge(GridAdapter adapter, TextView textView, int color, float radius) { adapter.applyCircleBadge(textView, color, radius); }

        public static void applyCountBadge(GridAdapter adapter, TextView textView, int index, int color) { adapter.applyCountBadge(textView, index, color); }

        /**
         * Makes an 18dp square with no padding and a filled, stroked circle whose size comes from
         * radius in dp.
         */
        public final void applyCircleBadge(TextView textView, int color, float radius) {
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.width = Helpers.dp2px(18f);
            params.height = Helpers.dp2px(18f);
            textView.setPadding(0, 0, 0, 0);
            textView.setLayoutParams(params);
            GradientDrawable badgeDrawable = UiHelper.createFilledStrokedCircle(0x11000000, color, Helpers.dp2px(radius));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(badgeDrawable);
            } else {
                textView.setBackgroundDrawable(badgeDrawable);
            }
        }

        /**
         * Counts 1 through 9 fit a fixed 18dp circle.
         */
        public final void applyCountBadge(TextView textView, int index, int color) {
            if (index > 0 && index <= 9) {
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                params.width = Helpers.dp2px(18f);
                params.height = Helpers.dp2px(18f);
                textView.setPadding(0, 0, 0, 0);
                textView.setLayoutParams(params);
                GradientDrawable badgeDrawable = UiHelper.createCircleDrawable(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(badgeDrawable);
                } else {
                    textView.setBackgroundDrawable(badgeDrawable);
                }
                return;
            }

            // Any other count, e.g. 12, wraps its content with 5dp side padding behind a
            // 10dp-radius rounded shape, so wider numbers stretch into a pill instead of being
            // clipped.
            int radius = Helpers.dp2px(10f);

            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(params);
            int padH = Helpers.dp2px(5f);
            int padV = Helpers.dp2px(0f);
            textView.setPadding(padH, padV, padH, padV);
            GradientDrawable badgeDrawable = UiHelper.createRoundedDrawable(color, (float) radius);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(badgeDrawable);
            } else {
                textView.setBackgroundDrawable(badgeDrawable);
            }
        }

        /**
         * Per-cell view cache kept in the cell's tag.
         */
        public class GridViewHolder {
            public ImageView thumbView;
            public TextView durationView;
            public TextView selectView;
            public RelativeLayout selectLayout;
        }
    }

    /**
     * Binds directories into rows with a cover image, the last path segment as name, an item count
     * and a highlight for the current folder.
     */
    public class DirAdapter extends BaseAdapter {
        public AlbumActivity owner = AlbumActivity.this;
        public AlbumActivity activity = AlbumActivity.this;

        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DirViewHolder holder;
            View result = null;
            // Text sizes are set only when a row is inflated; recycled rows keep them.
            if (convertView == null) {
                result = View.inflate(AlbumActivity.this,
                        R.layout.listview_album_dir, null);
                holder = new DirViewHolder();
                holder.coverView = result.findViewById(R.id.iv_dirPic);
                holder.nameView = result.findViewById(R.id.tv_dirName);
                holder.countView = result.findViewById(R.id.tv_dirNums);
                result.setTag(holder);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.7f);
                holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2f);
            } else {
                result = convertView;
                holder = (DirViewHolder) result.getTag();
            }
            Directory dir = directories.get(position);
            List<MediaInfo> medias = dir.medias;

            int size = medias.size();
            holder.countView.setText(String.valueOf(size));
            String dirName;
            // Shows the text after the last slash, e.g. "/storage/emulated/0/DCIM/Camera" gives
            // "Camera"; a path with no slash, or ending in one, is shown whole.
            int index = dir.directoryPath.lastIndexOf("/");
            if (index >= 0 && index + 1 < dir.directoryPath.length()) {
                dirName = dir.directoryPath.substring(index + 1);
            } else {
                dirName = dir.directoryPath;
            }
            holder.nameView.setText(dirName);

            ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
            // Covers are fixed at 75dp square, and the same size is passed to the loader.
            int a75 = Helpers.dp2px(75f);
            params.width = a75;
            params.height = a75;

            // Same pendingPaths bookkeeping as in GridAdapter, keyed on the cover view's tag.
            if (holder.coverView.getTag() != null) {
                String oldPath = (String) holder.coverView.getTag(); //得到上一次设定的地址
                BitmapLoader.getInstance().pendingPaths.remove(oldPath);
            }
            //BitmapLoader会异步加载图片 并设定到目标View上
            Bitmap bitmap = null;
            // The first item is the cover; an empty directory makes no request and keeps the
            // placeholder background.
            if (medias.size() > 0) {
                MediaInfo firstItem = medias.get(0);
                boolean video = firstItem.enabled;
                String path = firstItem.path;
                BitmapLoader.getInstance().pendingPaths.add(path);
                holder.coverView.setTag(path);
                bitmap = BitmapLoader.getInstance().loadBitmap(video, path, a75, a75, new AlbumDirBitmapCallback(this), position);
            }

            if (bitmap != null) {
                BitmapDrawable albumThumbDrawable = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.coverView.setBackground(albumThumbDrawable);
                } else {
                    holder.coverView.setBackgroundDrawable(albumThumbDrawable);
                }
            } else {
                holder.coverView.setBackgroundColor(0x11000000);
            }


            // Matching is on the shortened name, not the full path, so currentDir must be held in
            // that form.
            if (currentDir.equals(dirName)) {
                StateListDrawable stateDrawable = UiHelper.createStrokedCircleSelector(0x22000000, 0x22000000, null, android.R.attr.state_pressed);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    result.setBackground(stateDrawable);
                } else {
                    result.setBackgroundDrawable(stateDrawable);
                }
            } else {
                StateListDrawable stateDrawable = UiHelper.createStrokedCircleSelector(0xfff4f4f4, 0x22000000, null, android.R.attr.state_pressed);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    result.setBackground(stateDrawable);
                } else {
                    result.setBackgroundDrawable(stateDrawable);
                }
            }
            // The listener gets both the row position and the shortened name.
            result.setOnClickListener(new AlbumFolderClickListener(this, position, dirName));
            return result;
        }

        private class DirViewHolder {
            public ImageView coverView;
            public TextView nameView;
            public TextView countView;
        }
    }

    /**
     * Runs the MediaStore queries off the main thread and hands the results over only by messages,
     * so the activity's own lists are not touched here.
     */
    public class MediaScanThread extends Thread {
        @Override
        public void run() {
            /**得到ContentResolver对象**/
            ContentResolver resolver = getContentResolver();
            ArrayList<MediaInfo> allItems = new ArrayList<>();
            ArrayList<MediaInfo> videoItems = new ArrayList<>();
            ArrayList<Directory> directories = new ArrayList<>();
            /**查询视频**/
            if (mediaType == MediaType.ALL || mediaType == MediaType.VIDEO) {
                Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                        null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                if (videoCursor != null) {
                    try {
                        if (videoCursor.moveToFirst()) {
                            do {
                                String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media
                                        .DATA));
                                String photoId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video
                                        .Media._ID));
                                String mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video
                                        .Media.MIME_TYPE));
                                String size = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video
                                        .Media.SIZE));
                                long date = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video
                                        .Media.DATE_MODIFIED));

                                String duration = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video
                                        .VideoColumns.DURATION));


                                MediaInfo mediaInfo = new MediaInfo(photoId, path, duration, size, mimeType,
                                        date);

                                allItems.add(mediaInfo);
                                videoItems.add(mediaInfo);

                                // The parent folder path groups the item; addItemToDirectory
                                // creates the folder entry on first sight.
                                File file = new File(path);
                                String parent = file.getParent();

                                addItemToDirectory(parent, mediaInfo, directories);

                            } while (videoCursor.moveToNext());
                        }
                    } finally {
                        videoCursor.close();
                    }
                }
            }
            if (mediaType == MediaType.PIC || mediaType == MediaType.ALL) {
                /**查询图片缩略图**/
                //图片ID对应的缩略图路径
                Map<String, String> thumbMap = new HashMap<>();
                //先得到缩略图的路径和对应的图片ID
                String[] thumbColumns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
                Cursor thumbCursor = null;
                try {
                    thumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(resolver, MediaStore.Images.
                            Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.MINI_KIND, thumbColumns);
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        do {
                            String videoCode = thumbCursor.getString(thumbCursor.
                                    getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                            String thumbPath = thumbCursor.getString(thumbCursor.
                                    getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                            thumbMap.put(videoCode, thumbPath);
                        } while (thumbCursor.moveToNext());
                    }
                } finally {
                    if (thumbCursor != null) {
                        thumbCursor.close();
                    }
                }

                /**查询图片**/
                Cursor cursor = null;
                try {
                    // Limited to the four MIME types in IMAGE_MIME_TYPES, newest modified first.
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.SIZE,
                            MediaStore.Images.ImageColumns.MIME_TYPE,
                            MediaStore.Images.ImageColumns.WIDTH,
                            MediaStore.Images.ImageColumns.HEIGHT,
                            MediaStore.Images.ImageColumns.DATE_MODIFIED
                    }, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?", IMAGE_MIME_TYPES, MediaStore.Images.Media
                            .DATE_MODIFIED + " desc");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            String photoId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            String originalPath = path;
                            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                            File fileOri = new File(originalPath);
                            // Rows whose file is missing or zero bytes on disk are skipped.
                            if (fileOri != null && fileOri.exists() && fileOri.length() > 0) {
                                int originalWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                                int originalHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media
                                        .DATE_MODIFIED));
                                // The thumbnail lookup gives null for images without a mini
                                // thumbnail.
                                MediaInfo mediaInfo = new MediaInfo(photoId, path, thumbMap.get
                                        (photoId), size, mimeType, originalWidth, originalHeight, date);
                                Math.min(Helpers.screenWidth(), 540);
                                // Duplicate detection depends on MediaInfo.equals; a duplicate is
                                // kept out of both allItems and the folder lists.
                                if (!allItems.contains(mediaInfo)) {
                                    allItems.add(mediaInfo);
                                    File file = new File(path);
                                    String parent = file.getParent();
                                    addItemToDirectory(parent, mediaInfo, directories);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The map is only needed while the image cursor is read.
                    thumbMap.clear();
                }
            }

            // Order comes from MediaInfo's Comparable implementation; videoItems and the folder
            // lists keep query order.
            Collections.sort(allItems);
            /**构建全部项目的目录**/
            Directory all = new Directory();
            // The "all" entry starts as the current folder, using the same label as its
            // directoryPath.
            currentDir = getString(R.string.album_title);
            all.directoryPath = getString(R.string.album_title);
            all.medias = allItems;

            /**构建视频项目的目录**/
            Directory video = new Directory();
            video.directoryPath = getString(R.string.album_video);
            video.medias = videoItems;

            // Fixed order: "all" at index 0, videos at 1, then folders in first-seen order; the
            // video entry is added even when only pictures were queried, and is then empty.
            directories.add(0, all);
            directories.add(1, video);

            // Directories are posted before items, and the handler processes them in that order on
            // the main thread.
            Message dirMsg = handler.obtainMessage();
            dirMsg.what = 2;
            dirMsg.obj = directories;
            handler.sendMessage(dirMsg);
            /**刷新内容**/
            Message contentMsg = handler.obtainMessage();
            contentMsg.what = 3;
            contentMsg.obj = allItems;
            handler.sendMessage(contentMsg);
        }
    }

    /**
     * Appends item to the directory whose path matches, creating that directory at the end of the
     * list when none does; the search is linear over all directories.
     */
    public final void addItemToDirectory(String path, MediaInfo item, ArrayList<Directory> directories) {
        ArrayList<MediaInfo> targetDirMedias = null;
        for (Directory videoDir : directories) {
            // Case-insensitive, so "/sdcard/DCIM" and "/SDCARD/dcim" share one entry.
            if (videoDir.directoryPath.equalsIgnoreCase(path)) {
                targetDirMedias = videoDir.medias;
                break;
            }
        }

        if (targetDirMedias == null) {
            targetDirMedias = new ArrayList<>();
            Directory videoDir = new Directory();
            videoDir.medias = targetDirMedias;
            videoDir.directoryPath = path;
            directories.add(videoDir);
        }
        targetDirMedias.add(item);
    }

    /**
     * Static accessors give code that holds an AlbumActivity reference read access to its views,
     * adapters and lists.
     */
    public static ImageView getBackImage(AlbumActivity a) { return a.backImage; }
    public static ListView getDirList(AlbumActivity a) { return a.dirList; }
    public static ImageView getHintImage(AlbumActivity a) { return a.hintImage; }
    public static TextView getSelectCountView(AlbumActivity a) { return a.selectCountView; }
    public static TextView getSubTitle(AlbumActivity a) { return a.subTitleView; }

    public static ArrayList<MediaInfo> getCurrentItems(AlbumActivity a) { return a.currentItems; }
    public static DirAdapter getDirAdapter(AlbumActivity a) { return a.dirAdapter; }
    public static ArrayList<Directory> getDirectories(AlbumActivity a) { return a.directories; }
    public static GridAdapter getGridAdapter(AlbumActivity a) { return a.gridAdapter; }
    public static GridView getGridView(AlbumActivity a) { return a.gridView; }
    public static TranslateAnimation getHideDirAnim(AlbumActivity a) { return a.hideDirAnim; }
    public static int getMaxSize(AlbumActivity a) { return a.maxSize; }
    public static ArrayList<MediaInfo> getSelections(AlbumActivity a) { return a.selections; }
    public static TextView getTitleView(AlbumActivity a) { return a.titleView; }
    /**
     * These only replace fields; the adapters read them on the next bind, so a
     * notifyDataSetChanged is needed to redraw.
     */
    public static void setCurrentDir(AlbumActivity a, String v) { a.currentDir = v; }
    public static void setCurrentItems(AlbumActivity a, ArrayList<MediaInfo> v) { a.currentItems = v; }
}
