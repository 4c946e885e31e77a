/*
 * Shows one tapped folder's media in the album grid: it swaps in the folder's medias, refreshes
 * the grid and scrolls it to the top, and hides the directory list with its animation. It then
 * marks the folder as current, refreshes the directory adapter and puts the name in the title.
 */
package app.ui.callbacks;

import android.view.View;

import app.model.Directory;
import com.obvetro.truer.ui.AlbumActivity;

public class AlbumFolderClickListener implements View.OnClickListener {


    public final int position;
    public final String name;
    public final AlbumActivity.DirAdapter adapter;

    public AlbumFolderClickListener(AlbumActivity.DirAdapter adapter, int position, String name) {
        this.adapter = adapter;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // position is fixed at construction and must still index the directory list.
        Directory dir = AlbumActivity.getDirectories(adapter.owner).get(position);
        AlbumActivity.setCurrentItems(adapter.owner, dir.medias);
        AlbumActivity.getGridAdapter(adapter.owner).notifyDataSetChanged();
        AlbumActivity.getGridView(adapter.owner).setSelection(0);
        AlbumActivity.getDirList(adapter.owner).startAnimation(AlbumActivity.getHideDirAnim(adapter.owner));
        AlbumActivity.setCurrentDir(adapter.owner, name);
        AlbumActivity.getDirAdapter(adapter.owner).notifyDataSetChanged();
        AlbumActivity.getTitleView(adapter.owner).setText(name);
    }
}
