/*
 * Starts video recording for PhoRecActivity on its own thread. It unlocks the camera, marks
 * recording, and configures a new MediaRecorder in the order the recorder requires: camera and
 * sources, then the high-quality profile, then the output file and overrides, then prepare and
 * start. Any failure clears the recording flag, locks the camera again and logs the error.
 */
package app.ui.callbacks;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import app.util.FileUtils;
import app.util.Logger;
import com.obvetro.truer.ui.PhoRecActivity;

import java.io.File;

public class VideoRecordThread extends Thread {

    public final PhoRecActivity activity;

    public VideoRecordThread(PhoRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The camera must be unlocked before MediaRecorder can take it in setCamera.
            PhoRecActivity.getCamera(activity).unlock();
            // The flag is set before prepare, so PhoRecTouchListener already sees a recording
            // while setup runs.
            PhoRecActivity.setRecording(activity, true);
            PhoRecActivity.setMediaRecorder(activity, new MediaRecorder());
            PhoRecActivity.getMediaRecorder(activity).reset();
            PhoRecActivity.getMediaRecorder(activity).setOrientationHint(PhoRecActivity.getPreviewOrientation(activity));
            PhoRecActivity.getMediaRecorder(activity).setCamera(PhoRecActivity.getCamera(activity));
            PhoRecActivity.getMediaRecorder(activity).setAudioSource(0);
            PhoRecActivity.getMediaRecorder(activity).setVideoSource(MediaRecorder.VideoSource.CAMERA);

            CamcorderProfile mCamcorderProfile = CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH);

            // The profile sets format, encoders and size, so it must follow the sources; the frame
            // rate and bit rate below override its values.
            PhoRecActivity.getMediaRecorder(activity).setProfile(mCamcorderProfile);

            long curTime = System.currentTimeMillis();
            // Both files share one timestamp: the video has no extension, and the thumbnail adds
            // .png.
            PhoRecActivity.setVideoFile(activity, new File(FileUtils.getExternalFilesDir("video"), curTime + ""));
            PhoRecActivity.setThumbnailFile(activity, new File(FileUtils.getExternalFilesDir("video"), curTime + ".png"));
            PhoRecActivity.getMediaRecorder(activity).setOutputFile(PhoRecActivity.getVideoFile(activity).toString());
            PhoRecActivity.getMediaRecorder(activity).setVideoFrameRate(PhoRecActivity.getFrameRate(activity));
            PhoRecActivity.getMediaRecorder(activity).setVideoEncodingBitRate(6144000);
            PhoRecActivity.getMediaRecorder(activity).setPreviewDisplay(PhoRecActivity.getSurfaceHolder(activity).getSurface());
            PhoRecActivity.getMediaRecorder(activity).prepare();
            PhoRecActivity.getMediaRecorder(activity).start();
        } catch (Exception e) {
            PhoRecActivity.setRecording(activity, false);
            e.printStackTrace();
            PhoRecActivity.getCamera(activity).lock();
            Logger.log("truer", "error", e);
        }
    }
}
