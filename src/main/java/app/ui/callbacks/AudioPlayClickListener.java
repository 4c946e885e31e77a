/*
 * Handles a tap on an audio chat message in four ordered steps. First it marks an unread friend
 * message as read in the local database and sends a broadcast. Next it restores the previously
 * playing row to its static icon and duration text. Then it starts the play animation on the
 * tapped row, and finally it records the tapped position and starts playback. The adapter's
 * selectedPosition is the shared state: this class sets it, and AudioCompletionListener clears it
 * when the sound ends.
 */
package app.ui.callbacks;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.RecyclerView;

import app.db.ScannerDatabase;
import app.model.Message2;
import app.util.AppUtils;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.widget.RCVPullToRefresh;

public class AudioPlayClickListener implements View.OnClickListener {

    public final ChatItemClickBinder owner;

    public AudioPlayClickListener(ChatItemClickBinder owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        // 点击好友的消息后，将其状态设为已读
        if (owner.owner.isFriend) {
            String state = owner.owner.item.state;
            // For friend messages, state serves as the read flag: "0" means unread and "1"
            // means read. This block therefore runs once per message.
            if (!TextUtils.isEmpty(state) && state.equals("0")) {
                ChatDetailActivity ctx = owner.owner.owner.activity;
                SQLiteOpenHelper helper = new ScannerDatabase.DbHelper(ctx);
                SQLiteDatabase db = helper.getWritableDatabase();
                String friendId = ChatDetailActivity.getFriendId(owner.owner.owner.activity);
                // The message row id is read from the item's msgId field.
                int id = owner.owner.item.msgId;
                ContentValues values = new ContentValues();
                values.put("state", "1");
                // The where clause also requires state "0", so a row already marked read is not
                // matched. The args fill friendId, "0" and id in that order, matching the three
                // placeholders.
                String conditions = String.format("%s=? and %s=? and %s=?",
                        "friendId", "state", "id");
                String[] args = {String.valueOf(friendId), "0", String.valueOf(id)};
                db.update("messages", values, conditions, args);
                helper.close();
                // 发送广播
                Intent it = new Intent("ACTION_RM_NEW_IM");
                owner.owner.owner.activity.sendBroadcast(it);
                // 更新UI
                owner.owner.item.state = "1";
                RCVPullToRefresh recyclerView = ChatDetailActivity.getRecyclerView(owner.owner.owner.activity);
                int off = ChatDetailActivity.getHeaderOffset(owner.owner.owner.activity);
                // Setting item.state keeps the model in step with the database row and stops this
                // block from running on later taps. The header offset converts the message index
                // to an adapter position.
                recyclerView.notifyItemChanged(owner.owner.position + off);
            }
        }
        // 恢复之前被选中的消息
        if (owner.owner.owner.selectedPosition != -1) {
            // Runs only while some message is still recorded as playing; -1 means none.
            RCVPullToRefresh recyclerView = ChatDetailActivity.getRecyclerView(owner.owner.owner.activity);
            int off = ChatDetailActivity.getHeaderOffset(owner.owner.owner.activity);
            int pos = owner.owner.owner.selectedPosition;
            final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(off + pos);
            TextView textView = null;
            if (holder instanceof ChatDetailActivity.MessageAdapter.FriTextHolder) {
                textView = ((ChatDetailActivity.MessageAdapter.FriTextHolder) holder).textView;
            } else if (holder instanceof ChatDetailActivity.MessageAdapter.SelfTextHolder) {
                textView = ((ChatDetailActivity.MessageAdapter.SelfTextHolder) holder).textView;
            }
            if (textView != null) {
                // The side of the old row is decided by its TextView id rather than by this
                // click's isFriend, because the old row can belong to either side.
                boolean isFriend = textView.getId() == R.id.tv_friTXT;
                // The old row's duration comes from the activity's message list, because this
                // listener's own state describes only the tapped message.
                Message2 message = ChatDetailActivity.getMessages(owner.owner.owner.activity).get(owner.owner.owner.selectedPosition);
                long duration = message.body.audioLength;
                int descId = isFriend ? R.string.chatdetail_fri_audiotime : R.string.chatdetail_self_audiotime;
                String txt = owner.owner.owner.activity.getString(descId, duration + "\"");
                textView.setText(txt);

                if (isFriend) {
                    Drawable drawableLeft = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playfri);
                    drawableLeft.setBounds(0, 0, owner.owner.width, owner.owner.height);
                    textView.setCompoundDrawables(null, null, drawableLeft, null);
                } else {
                    Drawable drawableRight = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playselfw);
                    drawableRight.setBounds(0, 0, owner.owner.width, owner.owner.height);
                    textView.setCompoundDrawables(drawableRight, null, null, null);
                }
            }
        }
        // 播放消息
        AnimationDrawable anim;
        if (owner.owner.isFriend) {
            Drawable drawableLeft = AppCompatDelegateImpl.Helpers.drawable(R.drawable.chatdetail_playfri_anim);
            drawableLeft.setBounds(0, 0, owner.owner.width, owner.owner.height);
            owner.owner.textView.setCompoundDrawables(null, null, drawableLeft, null);
            // The animated drawable is read back from the slot it was just set into (index 2,
            // right, for friend messages; index 0, left, for own ones) and is cast to
            // AnimationDrawable, so both resources must inflate to animation drawables.
            anim = (AnimationDrawable) owner.owner.textView.getCompoundDrawables()[2];
        } else {
            Drawable drawableRight = AppCompatDelegateImpl.Helpers.drawable(R.drawable.chatdetail_playself_animw);
            drawableRight.setBounds(0, 0, owner.owner.width, owner.owner.height);
            owner.owner.textView.setCompoundDrawables(drawableRight, null, null, null);
            anim = (AnimationDrawable) owner.owner.textView.getCompoundDrawables()[0];
        }
        anim.start();

        // Set only after the restore step, which needs the old value to find the row that was
        // playing.
        owner.owner.owner.selectedPosition = owner.owner.position;
        // When the sound at owner.path ends, the completion listener uses selectedPosition to
        // reset this row.
        AppUtils.playSound(owner.path, new AudioCompletionListener(this));
    }
}
