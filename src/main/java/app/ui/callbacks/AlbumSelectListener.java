/*
 * Toggles an album grid item in the activity's shared selection list when its cell is tapped. It
 * keeps each selected item's 1-based position field, the red count badges of visible cells and the
 * total-count view in step. Items with the enabled flag set are checked as videos (getVideoInfo)
 * and the others as images (getImageSize). A lone selected video is swapped for a newly tapped
 * one, and a selected item is removed with later ones renumbered. A new item is added only if it
 * passes the mix, limit and file checks. Cells are found through the grid's visible children, so
 * only on-screen cells are repainted here.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.MediaInfo;
import app.util.AppUtils;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;

import java.io.File;

public class AlbumSelectListener implements View.OnClickListener {
    final AlbumActivity.GridAdapter owner;
    final MediaInfo item;
    /**
     * Holder of the tapped cell; its selectView is the badge repainted for this item.
     */
    final AlbumActivity.GridAdapter.GridViewHolder holder;

    public AlbumSelectListener(AlbumActivity.GridAdapter owner, MediaInfo item, AlbumActivity.GridAdapter.GridViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Swap case: a video is tapped while exactly one other item is selected. If that item is
        // also a video it is replaced; otherwise control falls through to the checks below.
        if (item.enabled && AlbumActivity.getSelections(owner.activity).size() == 1
                && !AlbumActivity.getSelections(owner.activity).contains(item)) {
            MediaInfo info = AlbumActivity.getSelections(owner.activity).get(0);
            if (info.enabled) {
                info.position = 0;
                AlbumActivity.getSelections(owner.activity).clear();
                item.position = 1;
                AlbumActivity.getSelections(owner.activity).add(item);

                AlbumActivity.GridAdapter.applyCountBadge(owner, holder.selectView, 1, 0xFFF05251);
                holder.selectView.setText(String.valueOf(1));

                // Maps the list index to a grid child. Children cover only visible cells, so index
                // 25 with first visible 20 is child 5; an off-screen cell gives null and is
                // skipped.
                int selectedIndex = AlbumActivity.getCurrentItems(owner.activity).indexOf(info);
                int first = AlbumActivity.getGridView(owner.activity).getFirstVisiblePosition();
                View otherView = AlbumActivity.getGridView(owner.activity).getChildAt(selectedIndex - first);
                if (otherView != null) {
                    TextView tv = (TextView) otherView.findViewById(R.id.tv_select);
                    AlbumActivity.GridAdapter.applyCircleBadge(owner, tv, 0xFFFCFCFC, 0.8f);
                    tv.setText("");
                }
                // The early return skips the shared count update at the end, so it is done here.
                AlbumActivity.getSelectCountView(owner.activity).setText(String.valueOf(AlbumActivity.getSelections(owner.activity).size()));
                return;
            }
        }

        // Deselect case: the tapped item is already in the list.
        if (AlbumActivity.getSelections(owner.activity).contains(item)) {
            int index = AlbumActivity.getSelections(owner.activity).indexOf(item);
            item.position = 0;
            // Each later item moves up one place. With [A,B,C] at positions 1,2,3, removing A
            // gives B position 1 and C position 2, which equals their index i before A is removed.
            for (int i = index + 1 ; i < AlbumActivity.getSelections(owner.activity).size() ; ++ i) {
                MediaInfo info = AlbumActivity.getSelections(owner.activity).get(i);
                info.position = i;
                int selectedIndex = AlbumActivity.getCurrentItems(owner.activity).indexOf(info);
                int first = AlbumActivity.getGridView(owner.activity).getFirstVisiblePosition();

                View otherView = AlbumActivity.getGridView(owner.activity).getChildAt(selectedIndex - first);
                if (otherView != null) {
                    TextView tv = (TextView) otherView.findViewById(R.id.tv_select);
                    AlbumActivity.GridAdapter.applyCountBadge(owner, tv, i, 0xFFF05251);
                    tv.setText(String.valueOf(i));
                }
            }
            // Removal comes after the loop because the loop's indices still count the removed
            // item.
            AlbumActivity.getSelections(owner.activity).remove(item);

            AlbumActivity.GridAdapter.applyCircleBadge(owner, holder.selectView, 0xFFFCFCFC, 0.8f);
            holder.selectView.setText("");
        } else {
            // Set when anything is already selected and either the tapped item is a video or a
            // video is already selected, so a video can only be picked on its own.
            boolean isNotOnlyVideo = false;
            if (AlbumActivity.getSelections(owner.activity).size() > 0) {
                if (item.enabled) {
                    isNotOnlyVideo = true;
                } else {
                    for (int i = 0; i < AlbumActivity.getSelections(owner.activity).size(); ++i) {
                        if (AlbumActivity.getSelections(owner.activity).get(i).enabled) {
                            isNotOnlyVideo = true;
                            break;
                        }
                    }
                }
            }

            if (isNotOnlyVideo) {
                AppUtils.showToast(owner.activity.getString(R.string.album_only_one_video));
            } else if (AlbumActivity.getSelections(owner.activity).size() >= AlbumActivity.getMaxSize(owner.activity)) {
                if (AlbumActivity.getMaxSize(owner.activity) == 1) {
                    MediaInfo info = AlbumActivity.getSelections(owner.activity).get(0);
                    info.position = 0;
                    int selectedIndex = AlbumActivity.getCurrentItems(owner.activity).indexOf(info);
                    int first = AlbumActivity.getGridView(owner.activity).getFirstVisiblePosition();
                    View otherView = AlbumActivity.getGridView(owner.activity).getChildAt(selectedIndex - first);
                    if (otherView != null) {
                        TextView tv = (TextView) otherView.findViewById(R.id.tv_select);
                        AlbumActivity.GridAdapter.applyCircleBadge(owner, tv, 0xFFFCFCFC, 0.8f);
                        tv.setText("");
                    }
                    // The old pick is dropped before the new file is checked, so if the check
                    // fails the selection is left empty.
                    AlbumActivity.getSelections(owner.activity).clear();
                    String path = item.path;
                    File file = new File(path);
                    // The file must exist, be non-empty and yield image size or video info for its
                    // kind; otherwise a not-found toast for that kind is shown and nothing is
                    // added.
                    if(file.exists() && file.length() > 0 &&
                            ((!item.enabled && !TextUtils.isEmpty(UiHelper.getImageSize(path)))
                                    || (item.enabled && !TextUtils.isEmpty(UiHelper.getVideoInfo(path))))) {
                        // Position is the 1-based place in the list, here always 1 since the list
                        // was just cleared.
                        item.position = AlbumActivity.getSelections(owner.activity).size() + 1;
                        AlbumActivity.getSelections(owner.activity).add(item);

                        AlbumActivity.GridAdapter.applyCountBadge(owner, holder.selectView, item.position, 0xFFF05251);
                        holder.selectView.setText(String.valueOf(item.position));
                    } else {
                        if (item.enabled) {
                            AppUtils.showToast(owner.activity.getString(R.string.warning_vid_not_found));
                        } else {
                            AppUtils.showToast(owner.activity.getString(R.string.warning_pic_not_found));
                        }
                    }
                } else {
                    AppUtils.showToast(owner.activity.getString(R.string.album_max_pic_num, String.valueOf(AlbumActivity.getMaxSize(owner.activity))));
                }
            } else {
                String path = item.path;
                File file = new File(path);
                if(file.exists() && file.length() > 0 &&
                        ((!item.enabled && !TextUtils.isEmpty(UiHelper.getImageSize(path))) || (item.enabled && !TextUtils.isEmpty(UiHelper.getVideoInfo(path))))) {
                    // Appends at the end: with two items selected the new one gets position and
                    // badge 3.
                    item.position = AlbumActivity.getSelections(owner.activity).size() + 1;
                    AlbumActivity.getSelections(owner.activity).add(item);

                    AlbumActivity.GridAdapter.applyCountBadge(owner, holder.selectView, item.position, 0xFFF05251);
                    holder.selectView.setText(String.valueOf(item.position));
                } else {
                    if (item.enabled) {
                        AppUtils.showToast(owner.activity.getString(R.string.warning_vid_not_found));
                    } else {
                        AppUtils.showToast(owner.activity.getString(R.string.warning_pic_not_found));
                    }
                }
            }
        }
        // Refreshes the total on every path except the early swap return.
        AlbumActivity.getSelectCountView(owner.activity).setText(String.valueOf(AlbumActivity.getSelections(owner.activity).size()));
    }
}
