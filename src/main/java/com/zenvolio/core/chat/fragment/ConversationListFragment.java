package com.zenvolio.core.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.MessageCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.UnreadMessageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The current role's conversations, pinned ones first and then the newest; each row shows the
 * name, the latest message and the unread count. New messages and changes reported through
 * RefreshCallback reload the list, and the total unread count goes to the handler set with
 * setUnReadMsgHandler.
 */
public class ConversationListFragment extends SuperFragment implements RefreshCallback.RefreshListener, AdapterView.OnItemClickListener {

    private List<MessageConversation> conversations = new ArrayList<>();
    private UnreadMessageCallback unReadMsgHandler;
    /**
     * Bound to the main looper, so the posts below run where the list and adapter may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ConversationAdapter adapter = new ConversationAdapter();

    /**
     * Set on ChatService in onCreateView and removed in onDestroyView; keep the two calls paired.
     */
    private MessageCallback chatMsgHandler = new MessageCallback() {
        @Override
        public void handMessage(MessageObj obj, long rid) {
            // The conversation row is written on the service's thread; reload once it is stored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMsgList(null);
                    refreshUnreadCount();
                }
            });
        }
    };

    /**
     * Called only on the main thread, and only while the fragment has an activity.
     */
    public void setUnReadMsgHandler(UnreadMessageCallback handler) {
        unReadMsgHandler = handler;
    }

    public void removeUnReadMsgHandler() {
        unReadMsgHandler = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.tvEmpty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Paired with removeListener in onDestroyView. Without that, the singleton keeps this
        // fragment reachable after its view is gone.
        RefreshCallback.getInstance().addListener(this);
        ChatService.setChatMsgHandler(chatMsgHandler);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, so the list and the badge show what changed while another
        // screen was on top.
        updateMsgList(null);
        refreshUnreadCount();
    }

    @Override
    public void onDestroyView() {
        RefreshCallback.getInstance().removeListener(this);
        ChatService.removeChatMsgHandler(chatMsgHandler);
        super.onDestroyView();
    }

    private long getRoleId() {
        // Needs a non-null activity; both callers check for one first.
        return BaseApplication.getCurrentUserRole(activity.getBindIid()).getId();
    }

    /**
     * Reloads the whole list from the database; the channel that changed is not needed for that.
     * Listeners call this from the chat connection's and background tasks' threads, so the reload
     * is moved to the main thread.
     */
    public void updateMsgList(final String msgChannel) {
        // Posting runs this method again on the main thread. The list backing the adapter must
        // change only there, because ListView reads it during layout.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMsgList(msgChannel);
                }
            });
            return;
        }
        // A reload posted after the fragment has detached does nothing.
        if (activity == null) {
            return;
        }
        // Cleared before the query, so a null result leaves the list empty and shows tvEmpty.
        conversations.clear();
        List<MessageConversation> list = ConversationHandler.getConversationListOrderByTopOrder(getRoleId());
        if (list != null) {
            conversations.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshUnreadCount() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUnreadCount();
                }
            });
            return;
        }
        if (activity != null && unReadMsgHandler != null) {
            // The cast keeps only the low 32 bits of the long count.
            unReadMsgHandler.refresh((int) ConversationHandler.getUnreadMessageCount(getRoleId()));
        }
    }

    public void goToChat(MessageConversation conversation) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // ChatActivity reads "obj" as the conversation's JSON. "type" is its scope: 1 one-to-one,
        // 2 group, 3 circle, 5 another world's role.
        intent.putExtra("from", 2);
        intent.putExtra("type", conversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches conversations because that list changes only on the main thread,
        // each time followed by notifyDataSetChanged.
        goToChat(conversations.get(position));
    }

    @Override
    public void refreshConversation(MessageConversation messageConversation) {
        updateMsgList(null);
        refreshUnreadCount();
    }

    @Override
    public void refresh(MessageObj messageObj) {
        updateMsgList(null);
        refreshUnreadCount();
    }

    @Override
    public void remove(String conversationId) {
        updateMsgList(null);
        refreshUnreadCount();
    }

    @Override
    public void refreshDraft(MessageConversation conversation, String draftContent) {
        // Only the list is reloaded; a draft does not change the unread count.
        updateMsgList(null);
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the previous row's values, so every field and the badge
            // visibility are set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conversation, parent, false);
            }
            MessageConversation conversation = conversations.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(conversation.getName());
            ((TextView) convertView.findViewById(R.id.tvDesc)).setText(conversation.getLatestMsgDesc());
            TextView tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
            int unread = conversation.getUnreadNumber();
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The badge holds at most two digits: 99 shows "99", 150 shows "...".
            tvUnread.setText(unread > 99 ? "..." : String.valueOf(unread));
            return convertView;
        }
    }
}
