/*
 * Receives playback events for PlayClickListener: each volume sample is added as a bar to both the
 * left and right waveform views, and the play button is deselected when playback ends.
 */
package app.recorder;

public class PlaybackListener implements PlaybackCallback {

    public final PlayClickListener holder;

    public PlaybackListener(PlayClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onVolumeChanged(float volume, boolean finished) {
        holder.page.waveLeft.addBar(volume, finished);
        holder.page.waveRight.addBar(volume, finished);
    }

    @Override
    public void onFinished() {
        holder.playButton.setSelected(false);
    }

}
