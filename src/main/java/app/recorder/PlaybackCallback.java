/*
 * Callback through which playback code reports that it has ended and that the volume level has
 * changed.
 */
package app.recorder;

public interface PlaybackCallback {
    //播放结束
    void onFinished();
    //音量变化
    void onVolumeChanged(float volume,boolean fromVoice);
}
