/*
 * Turns each Visualizer waveform capture into one level and passes it to the playback callback,
 * together with a flag saying whether the given file is the music playing. FFT captures are
 * ignored.
 */
package app.recorder;

import android.media.audiofx.Visualizer;

import app.util.AppUtils;

public final class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {
    public final PlaybackCallback listener;
    public final String filePath;

    public WaveformCaptureListener(PlaybackCallback listener, String filePath) {
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        float sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte adds (128 - |b|)/128, from 1 at b = 0 down to 0 at b = -128; bytes 0 and
            // 64 add 1 and 0.5.
            sum += ((128 - Math.abs(bytes[i])) / 128f);
        }

        // The mean, so bytes 0 and 64 give 0.75; an empty array gives 0/0, which is NaN for
        // floats.
        float value = sum / bytes.length;

        if(null!=listener) {
            // The second argument is whether AppUtils reports this file as the music playing.
            listener.onVolumeChanged(value,AppUtils.isMusicPlaying(filePath));
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
    }
}
