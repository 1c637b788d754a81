/*
 * Shows a channel's recent messages under a cover view that swallows touches, and replaces them
 * with keyword matches from the local message store as the user types. onCreate reads the channel
 * and role ids from the intent, builds one adapter over each backing list, wires the views, then
 * loads the first messages through loadData and refresh. Each text change runs searchMsg, which
 * moves the single ListView between the plain adapter (empty query) and the search adapter.
 * Tapping a row opens ChatSearchResultSelectedActivity with that message's autoID and the same
 * channel and role ids.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatHistorySearchActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private String cid;
    private long rid;
    /**
     * Starts at -1 and is passed to the history query; refresh replaces it with the id of the
     * first message returned, and keeps it when nothing comes back.
     */
    private long latestMsgId = -1;

    private View coverView;
    private ListView listView;
    private EditText searchEdt;

    private MessageListAdapter adapter;

    /**
     * Both lists are cleared and refilled in place, never reassigned, because each adapter was
     * built over the instance it was given and is only told to re-read it.
     */
    private List<MessageObj> msgObjList = new ArrayList<>();
    private List<MessageObj> searchMsgObjList = new ArrayList<>();

    private SearchMsgAdapter searchMsgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_search);
        setAppBarVisible(false);

        cid = getIntent().getStringExtra("channel_id");
        rid = getIntent().getLongExtra("role_id", 0);

        adapter = new MessageListAdapter(this, msgObjList);
        // The resource argument is 0 because getView below inflates its own row layout and never
        // uses the ArrayAdapter default.
        searchMsgAdapter = new SearchMsgAdapter(this, 0, searchMsgObjList);

        initView();
        loadData();
    }

    private void initView() {
        coverView = findViewById(R.id.coverView);
        listView = (ListView) findViewById(R.id.lv);
        searchEdt = (EditText) findViewById(R.id.etSearch);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.tvCancel).setOnClickListener(this);
        // Returning true consumes every touch event, so the rows underneath cannot be touched
        // while the cover is visible.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // brings back the unfiltered list.
                searchMsg(s.toString().trim());
            }
        });
    }

    /**
     * Gathers the autoIDs of messages already in the list and passes them to the query along with
     * a page size of 10. When called from onCreate the list is still empty, so the id list passed
     * is empty.
     */
    private void loadData() {
        List<Long> autoIds = new ArrayList<>();
        if (msgObjList != null && msgObjList.size() > 0) {
            for (MessageObj msgObj : msgObjList) {
                if (msgObj.autoID != null) {
                    autoIds.add(msgObj.autoID);
                }
            }
        }
        refresh(MessageHandler.getMessageObjListByChannelId(rid, cid, latestMsgId, 10, autoIds));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvCancel) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatSearchResultSelectedActivity.class);
        intent.putExtra("channel_id", cid);
        // The item is read through parent.getAdapter(), so the click works whichever adapter is
        // currently set: plain history or search results.
        intent.putExtra("id", ((MessageObj)parent.getAdapter().getItem(position)).autoID);
        intent.putExtra("role_id", rid);
        startActivity(intent);
    }

    /**
     * Replaces the list contents; on a null or empty result the list is left empty and latestMsgId
     * keeps its old value.
     */
    private void refresh(List<MessageObj> msgObjList) {
        this.msgObjList.clear();
        if (msgObjList != null && msgObjList.size() > 0) {
            latestMsgId = msgObjList.get(0).id;
            this.msgObjList.addAll(msgObjList);
        }
        adapter.notifyDataSetChanged();
    }

    private void searchMsg(String key) {
        // The caller has already trimmed the key; the null check covers any other caller.
        if (key == null || key.trim().equals("")) {
            listView.setAdapter(adapter);
            // In plain mode the divider is transparent and the cover is shown over the list.
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
            coverView.setVisibility(View.VISIBLE);
        } else {
            List<MessageObj> msgObjList = MessageHandler.getMessageObjListByChannelIdAndKeyWords(rid, cid, key);
            searchMsgObjList.clear();
            if (msgObjList != null) {
                searchMsgObjList.addAll(msgObjList);
            }
            searchMsgAdapter.notifyDataSetChanged();
            coverView.setVisibility(View.GONE);
            // setDivider resets the divider height to the drawable's intrinsic height, so
            // setDividerHeight(1) has to come after it to force a 1-pixel line.
            listView.setDivider(getResources().getDrawable(R.drawable.divider));
            listView.setDividerHeight(1);
            // The adapter is set again on every keystroke, because an empty query may have
            // switched the list back to the plain adapter.
            listView.setAdapter(searchMsgAdapter);
        }
    }

    private class SearchMsgAdapter extends ArrayAdapter<MessageObj> {

        public SearchMsgAdapter(Context context, int resource, List<MessageObj> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; a recycled view keeps
                // its holder in the tag.
                convertView = layoutInflater.inflate(R.layout.list_item_search_msg, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            MessageObj item = getItem(position);

            holder.nameTv.setText(item.content.sender.nick_name);

            Spanned spanned;
            // Bodies of type 10 go through getChatOperateSpanned, which also takes the activity;
            // every other type uses getChatSpanned. Both color links with blue_link_color.
            if (item.content.body.type == 10) {
                spanned = SpanUtils.getChatOperateSpanned(item.content.body.text, ChatHistorySearchActivity.this, R.color.blue_link_color);
            } else {
                spanned = SpanUtils.getChatSpanned(item.content.body.text, R.color.blue_link_color);
            }
            holder.contentTv.setText(spanned);
            // The avatar URL is requested at a square avatar_size_normal in pixels,
            // circle-cropped, with a placeholder shown while it loads.
            Glide.with(ChatHistorySearchActivity.this)
                    .load(BaseUtils.transformImageUrl(item.content.sender.avatar, getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144)
                    .bitmapTransform(new CircleCropTransformation(ChatHistorySearchActivity.this))
                    .into(holder.avatarIv);
            return convertView;
        }
    }

    /**
     * Caches the holder in the view's tag, so a recycled row reuses its looked-up child views
     * instead of calling findViewById again.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        TextView nameTv;
        ImageView avatarIv;
        TextView contentTv;

        public ViewHolder(View itemView) {
            nameTv = (TextView) itemView.findViewById(R.id.tvName);
            avatarIv = (ImageView) itemView.findViewById(R.id.ivAvatar);
            contentTv = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }
}
