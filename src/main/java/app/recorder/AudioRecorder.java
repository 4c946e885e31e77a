/*
 * Wraps an Android MediaRecorder to record the microphone into an AMR narrow-band file in an
 * external files directory, and shares one instance through getInstance. start builds a fresh
 * recorder for a new file named by timestamp and stores its path in filePath. Only after the
 * recorder has started does it set recording and notify listener. getVolume turns the current peak
 * amplitude into a small level while recording, stop releases the recorder, and deleteRecordFile
 * and cancel remove the file at filePath and clear it.
 */
package app.recorder;

import android.media.MediaRecorder;

import app.util.FileUtils;

import java.io.File;

public class AudioRecorder {
    /**
     * Created lazily by getInstance; the null check inside the lock stops two racing callers from
     * each creating an instance.
     */
    public static AudioRecorder instance;
    public RecordListener listener;
    public MediaRecorder recorder;
    public boolean recording;
    // 文件路径
    public String filePath;

    public interface RecordListener {
        void onRecordStart();
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    public int getVolume(int maxVolume) {
        if (recording) {
            try {
                // getMaxAmplitude peaks just below 32768, so the result runs from 1 to maxVolume;
                // e.g. maxVolume 7 and amplitude 16384 give 1 + 7*16384/32768 = 4, and 32767 gives
                // 1 + 6 = 7.
                return 1 + maxVolume * recorder.getMaxAmplitude() / 32768;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The lowest level, 1, is also returned when not recording or when reading the amplitude
        // throws.
        return 1;
    }

    public void deleteRecordFile() {
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            filePath = null;
        }
    }

    public void start() {
        try {
            // Cleared first so the catch block can tell whether a recorder got as far as running.
            recording = false;
            File dir = FileUtils.getExternalFilesDir("imVoice");
            File file = new File(dir, System.currentTimeMillis() + ".amr");
            filePath = file.getAbsolutePath();
            // A recorder left over from an earlier session is released before a new one is built,
            // so each start works on a fresh instance.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            // The source is set before the format and the format before the encoder, and all three
            // come before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            recording = true;
            if (listener != null) {
                listener.onRecordStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the half-built recorder is released, but filePath still holds the
            // new path.
            if (recorder != null && !recording) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * An IllegalStateException from stop, as when the recorder never really started, is only
     * logged, and recorder then stays set.
     */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stops first, then deletes the file the same way deleteRecordFile does.
     */
    public void cancel() {
        stop();
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            filePath = null;
        }
    }
}
