package app.ui.callbacks;

import android.view.View;

import app.model.Directory;
import com.obvetro.truer.ui.AlbumActivity;

public class AlbumFolderClickListener implements View.OnClickListener {


    public final int position;
    public final String name;
    public final AlbumActivity.DirAdapter fragment;

    public AlbumFolderClickListener(AlbumActivity.DirAdapter fragment, int position, String name) {
        this.fragment = fragment;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        Directory dir = AlbumActivity.getDirectories(fragment.owner).get(position);
        AlbumActivity.setCurrentItems(fragment.owner, dir.medias);
        AlbumActivity.getGridAdapter(fragment.owner).notifyDataSetChanged();
        AlbumActivity.getGridView(fragment.owner).setSelection(0);
        AlbumActivity.getDirList(fragment.owner).startAnimation(AlbumActivity.getHideDirAnim(fragment.owner));
        AlbumActivity.setCurrentDir(fragment.owner, name);
        AlbumActivity.getDirAdapter(fragment.owner).notifyDataSetChanged();
        AlbumActivity.getTitleView(fragment.owner).setText(name);
    }
}
