/*
 * Passes the recorder's start callback on to the voice record dialog by posting an empty message
 * with code 0 to its handler.
 */
package app.recorder;

public class HandlerStartListener implements AudioRecorder.RecordListener {

    public final VoiceRecordDialog page;

    public HandlerStartListener(VoiceRecordDialog page) {
        this.page = page;
    }

    @Override
    public void onRecordStart() {
        page.handler.sendEmptyMessage(0);
    }

}
