/*
 * Inserts emoji from the chat face grid into the input box, or deletes a character when the grid's
 * last cell is tapped. Each face is a Counter whose count holds a Unicode code point, which is
 * turned into a string and placed at the cursor or over the current selection.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obvetro.truer.ui.ChatDetailActivity;

import app.model.Counter;

public class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    public final ChatDetailActivity activity;
        public final ChatDetailActivity.FaceGridAdapter adapter;
        public EmojiItemClickListener(ChatDetailActivity activity, ChatDetailActivity.FaceGridAdapter adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }
        @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一格为删除键
        if (position == this.adapter.faces.size() + 1 - 1) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            // A DEL key press is sent to the edit box, so it deletes exactly as the keyboard's
            // backspace would.
            ChatDetailActivity.getInputEdit(this.activity).onKeyDown(KeyEvent.KEYCODE_DEL, event);
        } else {
            Counter item = position < this.adapter.faces.size()
                    ? this.adapter.faces.get(position) : null;
            int codePoint = item.count;
            // A code point of 0 gives an empty string, and then nothing is inserted.
            // Character.toChars gives two chars for code points above the basic plane.
            String inputStr = (codePoint == 0) ? "" : String.valueOf(Character.toChars(codePoint));
            if (!TextUtils.isEmpty(inputStr)) {
                int selectionStart = ChatDetailActivity.getInputEdit(this.activity).getSelectionStart();
                int selectionEnd = ChatDetailActivity.getInputEdit(this.activity).getSelectionEnd();
                // A negative selection means the box has no cursor, so the text goes to the end.
                if (selectionStart < 0) selectionStart = ChatDetailActivity.getInputEdit(this.activity).length();
                if (selectionEnd < 0) selectionEnd = ChatDetailActivity.getInputEdit(this.activity).length();
                // With a plain cursor the emoji is inserted there. Otherwise min and max order the
                // ends, so a selection from 7 back to 3 is replaced over 3 to 7.
                if (selectionStart == selectionEnd) {
                    ChatDetailActivity.getInputEdit(this.activity).getEditableText().insert(selectionStart, inputStr);
                } else {
                    ChatDetailActivity.getInputEdit(this.activity).getEditableText().replace(
                            Math.min(selectionStart, selectionEnd),
                            Math.max(selectionStart, selectionEnd),
                            inputStr);
                }
            }
        }
    }
}
