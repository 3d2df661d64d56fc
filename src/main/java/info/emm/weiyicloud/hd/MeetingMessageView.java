/*
 * Builds the meeting chat panel inside a parent view: a message list, a list of canned replies,
 * and an edit box with a send button. Tapping a canned reply copies it into the edit box. Send
 * trims the typed text and hands it to MeetingController. The box is cleared only when that
 * request succeeds. Messages reach the list through addMessage, which appends to MessageAdapter
 * and scrolls to the newest entry.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;
import lib.common.support.util.ToastUtil;

import i.a.RequestError;
import i.a.RequestCallback;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.hd.message.MessageAdapter;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ReplyIds;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.model.MessageBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chat panel with one shared instance, built lazily under sLock. init must run before addMessage,
 * onHide or isInteracting, because those use fields that only init sets.
 */
class MeetingMessageView {

    private MessageAdapter messageAdapter;

    private static MeetingMessageView sInstance;
    private static Object sLock = new Object();
    
    private EditText editText;
    private RecyclerView messageList;


    /**
     * The lock guards only creation; the returned reference is read after leaving it.
     */
    public static MeetingMessageView getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new MeetingMessageView();
            }
        }

        return sInstance;
    }

    public void init(final Context context, ViewGroup parent) {
        String[] stringArray = context.getResources().getStringArray(ReplyIds.reply_list);

        // With a non-null parent, View.inflate attaches the layout and returns parent itself, so
        // the lookups below search the whole parent.
        View view = View.inflate(context, LayoutRes.hd_dialog_message_list, parent);

        messageList = view.findViewById(ViewIds.meeting_bottom_message_list);
        RecyclerView reply_list = view.findViewById(ViewIds.meeting_bottom_reply_list);
        editText = view.findViewById(ViewIds.dialog_bottom_message_edit);

        // A failure leaves the typed text in the box for another try. On success the clear is
        // posted to editText, which keeps setText on the thread that owns the view whatever thread
        // calls onSuccess.
        final RequestCallback sendCallback = new RequestCallback<MessageBean>() {
            @Override
            public void onFailure(RequestError errorCode) {
            }

            @Override
            public void onSuccess(MessageBean bean) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        editText.setText("");
                    }
                });
            }
        };
        View dialog_bottom_message_send = view.findViewById(ViewIds.dialog_bottom_message_send);
        dialog_bottom_message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty: for example "  " trims to "", so the
                // message_is_none toast is shown instead of sending.
                String trim = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    MeetingController.getInstance().sendChatMessage(trim, sendCallback);
                } else {
                    ToastUtil.show(context.getString(StringIds.message_is_none));
                }
            }
        });


        // Rows come from the ReplyIds.reply_list string array. Each row captures its own final s,
        // and a tap replaces the edit box contents with it rather than appending.
        final BaseRecyclerAdapter<String> replyAdapter = new BaseRecyclerAdapter<String>(context, LayoutRes.hd_item_reply, Arrays.asList(stringArray)) {
            @Override
            public void convert(CommonViewHolder holder, final String s, int position) {
                TextView itemReplyText = (TextView) holder.getView(ViewIds.item_reply_text);
                itemReplyText.setText(s);
                itemReplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.setText(s);
                    }
                });
            }
        };

        reply_list.setLayoutManager(new LinearLayoutManager(context));
        reply_list.setAdapter(replyAdapter);

        // The list starts empty with capacity 0; rows are added only through addMessage.
        messageAdapter = new MessageAdapter(context, new ArrayList<MessageBean>(0));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // stackFromEnd keeps a short list pinned to the bottom, as chats are shown, instead of
        // starting at the top.
        linearLayoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(messageAdapter);
    }



    public void addMessage(MessageBean message) {
        messageAdapter.addItem(message);

        // Scrolls to the last index: after the first message the count is 1, so position 0 is
        // shown.
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    public void onHide() {
        editText.clearFocus();
    }

    /**
     * Clears only the shared reference; the views and adapter held by this object are untouched.
     * The next getInstance returns a new instance that needs init again.
     */
    public void release() {
        synchronized (sLock) {
            if (sInstance != null) {
                sInstance = null;
            }
        }
    }

    /**
     * Focus in the edit box is what counts as the user interacting with the panel.
     */
    public boolean isInteracting() {
        return editText.hasFocus();
    }
}
