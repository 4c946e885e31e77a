/*
 * Counts recorded time in a loop while the recording flag is set, adding 0.1 second after each 100
 * ms sleep and reporting through the message handler. Each tick sends 273 until the maximum is
 * reached and 276 from then on. Once the minimum is passed, it also sends 275 whenever the count
 * lands on a whole second.
 */
package app.recorder;

import com.obvetro.widget.audio.ButtonAudioRecorder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RecordTimer implements Runnable {

    public final ButtonAudioRecorder r;

    public RecordTimer(ButtonAudioRecorder recorder) {
        r = recorder;
    }

    @Override
    public void run() {
        while (ButtonAudioRecorder.isRecording(r)) {
            try {
                Thread.sleep(100);
                // Time builds up in float steps of 0.1 rather than being read from a clock.
                ButtonAudioRecorder.setRecordedSeconds(r, ButtonAudioRecorder.getRecordedSeconds(r) + 0.1F);
                if (ButtonAudioRecorder.getRecordedSeconds(r) >= ButtonAudioRecorder.getMinSeconds(r)) {
                    // fractional part after rounding to one decimal; zero on each whole second
                    float ss = Float.parseFloat(new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US))
                            .format(ButtonAudioRecorder.getRecordedSeconds(r)))
                            - (int) ButtonAudioRecorder.getRecordedSeconds(r);
                    // The hasMessages check keeps at most one 275 waiting in the queue.
                    if (ss == 0F && !ButtonAudioRecorder.getMessageHandler(r).hasMessages(275)) {
                        ButtonAudioRecorder.getMessageHandler(r).sendEmptyMessage(275);
                    }
                }
                if (ButtonAudioRecorder.getRecordedSeconds(r) >= ButtonAudioRecorder.getMaxSeconds(r)) {
                    // This loop does not clear the recording flag itself, so it keeps sending 276
                    // each tick until something else does.
                    ButtonAudioRecorder.getMessageHandler(r).sendEmptyMessage(276);
                } else {
                    ButtonAudioRecorder.getMessageHandler(r).sendEmptyMessage(273);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep skips that tick's increment and messages, and the loop goes
                // on checking the flag.
                e.printStackTrace();
            }
        }
    }

}
