/*
 * Runs on the UI thread to make the row playable, attaching an AudioPlayClickListener that reads
 * the downloaded path and row state through this binder.
 */
package app.ui.callbacks;

public class ChatItemClickBinder implements Runnable {

    public final ChatAudioItemState owner;
    public final String path;

    public ChatItemClickBinder(ChatAudioItemState owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.textView.setOnClickListener(new AudioPlayClickListener(this));
    }
}
