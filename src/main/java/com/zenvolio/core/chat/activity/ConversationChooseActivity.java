/*
 * Lets the user pick an existing chat conversation as the target of a share, or branch off to a
 * contact picker. Conversations for the current user role are loaded on a background task, and
 * only then are the header row and the adapter attached. Tapping a row runs sendMessage with the
 * share type from the intent. It builds a confirmation TextDialog whose second button either sends
 * a MessageBody through ChatActivity.sendGroupMessage or, for type 4, hands the chosen
 * conversation back to the caller. The header's new-conversation view starts
 * ChooseContactSendActivity with the same extras, and an OK result from it is passed straight
 * through.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class ConversationChooseActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private View headerView;
	/**
	 * Starts as an empty list rather than null and is filled once by the load task.
	 */
	private List<MessageConversation> msgConversationList = new ArrayList<>();
	/**
	 * Kept only so onDestroy can cancel the load.
	 */
	private AsyncTask loadDataTask;

	/**
	 * Share type from the intent, -1 when absent; it chooses the branch in sendMessage.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);

		type = getIntent().getIntExtra("type", -1);
		listView = (ListView) findViewById(R.id.list);
		// Inflated with no parent; it is attached to the list only after the data loads, in
		// onPostExecute.
		headerView = getLayoutInflater().inflate(R.layout.header_choose_conversation, null);

		listView.setOnItemClickListener(this);
		// Header clicks go to this activity's onClick, which also forwards them to the superclass
		// handler.
		headerView.findViewById(R.id.tvNewConversation).setOnClickListener(this);

		loadData();
	}

	private void loadData() {
		BaseUtils.executeAsyncTask(loadDataTask = new AsyncTask<Object, Object, List<MessageConversation>>() {

			@Override
			protected List<MessageConversation> doInBackground(Object... params) {
				// Runs on a background thread; the query is keyed by the id of the current user
				// role for bindIid.
				return ConversationHandler.getConversationListOrderByLatestTime(BaseApplication.getCurrentUserRole(bindIid).getId());
			}

			@Override
			protected void onPostExecute(List<MessageConversation> list) {
				super.onPostExecute(list);
				// Runs on the main thread after the query. The header is added before setAdapter,
				// as older ListView versions require. It becomes position 0, shifting every
				// conversation down by one.
				msgConversationList.addAll(list);
				listView.addHeaderView(headerView);
				listView.setAdapter(new MsgConversationAdapter());
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvNewConversation) {
			startSelectContactSendActivity();
		}
	}

	private void startSelectContactSendActivity() {
		Intent intent = new Intent(this, ChooseContactSendActivity.class);
		// All extras are copied, so the contact picker reads the same type and payload keys in its
		// own onCreate; request code 100 is not checked on return.
		intent.putExtras(getIntent().getExtras());
		startActivityForResult(intent, 100);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Because of the header, the list wraps the adapter: position 0 yields null here and
		// sendMessage ignores it, while position 1 maps to the first conversation.
		MessageConversation msgConversation = (MessageConversation) parent.getAdapter().getItem(position);
		sendMessage(msgConversation, type);
	}

	private void sendMessage(final MessageConversation msgConversation, int type) {
		if (msgConversation == null) {
			return;
		}
		// Each handled case follows one pattern: a dialog titled with the conversation name, a
		// first button that only dismisses, and a second that builds and sends the payload. Types
		// with no case do nothing.
		switch (type) {
			case 2:
				final String feedString = getIntent().getStringExtra("feed_string");
				final TextDialog dialog = new TextDialog().create(this);
				dialog.setTitle("确定发送给：" + msgConversation.getName());
				dialog.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						MessageBody msgBody = new MessageBody();
						// The feed JSON is parsed only once the user confirms; share type 2 goes
						// out as message body type 7.
						msgBody.feedString = MyGsonUtils.gson.fromJson(feedString, Feed.class);
						msgBody.type = 7;
						ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
						// setResult has to come before finish for the caller to receive RESULT_OK.
						setResult(RESULT_OK);
						finish();
						BaseUtils.showToast(getApplicationContext(), "已发送");
					}
				});
				break;
			// The braces scope dialog1 to this case, so case 5 can declare its own dialog1.
			case 4: {
				final TextDialog dialog1 = new TextDialog().create(this);
				dialog1.setTitle("确定发送给：" + msgConversation.getName());
				dialog1.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				dialog1.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						// Type 4 does not send anything here. It returns the raw obj string, the
						// conversation as JSON and a result type, and the caller does the sending.
						String msgBody = getIntent().getStringExtra("obj");
						Intent it = new Intent();
						// Conversation type 1 maps to result type 3, and types 2 or 3 map to 2;
						// any other conversation type leaves the type extra unset.
						if (msgConversation.getType() == 1) {
							it.putExtra("type", 3);
						} else if (msgConversation.getType() == 2 || msgConversation.getType() == 3) {
							it.putExtra("type", 2);
						}
						it.putExtra("MessageConversation", MyGsonUtils.toJson(msgConversation));
						it.putExtra("obj", msgBody);

						setResult(RESULT_OK, it);
						finish();
					}
				});

				break;
			}
			case 5:
				final TextDialog dialog1 = new TextDialog().create(this);
				dialog1.setTitle("确定发送给：" + msgConversation.getName());
				dialog1.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				dialog1.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						String operateString = getIntent().getStringExtra("obj");
						MessageBody msgBody = new MessageBody();
						OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(operateString, OperateShareMsg.class);
						OperateCard operateCard = new OperateCard();
						operateCard.setTitle(operateShareMsg.getTitle());
						operateCard.setDesc(operateShareMsg.getDesc());
						operateCard.setImgUrl(operateShareMsg.getImgUrl());
						// The share link goes into the card's p field; aid is fixed at 2 and the
						// body type is 11.
						operateCard.setP(operateShareMsg.getLink());
						operateCard.setAid(2);//运营的
						msgBody.operateCardString = operateCard;
						msgBody.type = 11;
						ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
						setResult(RESULT_OK);
						finish();
						BaseUtils.showToast(getApplicationContext(), "已发送");
					}
				});
				break;

			case 6: {

				final TextDialog dialog2 = new TextDialog().create(this);
				dialog2.setTitle("确定发送给：" + msgConversation.getName());
				dialog2.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				dialog2.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						MessageBody msgBody = new MessageBody();
						msgBody.imageUrl = getIntent().getStringExtra("imageUrl");
						// Share type 6 sends the image URL alone as body type 2.
						msgBody.type = 2;
						ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
						setResult(RESULT_OK);
						finish();
						BaseUtils.showToast(getApplicationContext(), "已发送");
					}
				});
				break;
			}
			case 7:
				relayUrl(msgConversation);
				break;
			case 8: {

				final String cardString = getIntent().getStringExtra("card_obj");
				final TextDialog dialog5 = new TextDialog().create(this);
				dialog5.setTitle("确定发送给：" + msgConversation.getName());
				dialog5.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog5.dismiss();
					}
				});
				dialog5.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog5.dismiss();
						MessageBody msgBody = new MessageBody();
						msgBody.cardString = MyGsonUtils.gson.fromJson(cardString, CommonCard.class);
						// Share type 8 sends the parsed CommonCard as body type 12.
						msgBody.type = 12;
						ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
						setResult(RESULT_OK);
						finish();
						BaseUtils.showToast(getApplicationContext(), "已发送");
					}
				});
				break;
			}
			case 9: {
				final TextDialog dialog3 = new TextDialog().create(this);
				dialog3.setTitle("确定发送给：" + msgConversation.getName());
				dialog3.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});

				dialog3.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
						MessageBody msgBody = new MessageBody();
						msgBody.videoImageUrl = getIntent().getStringExtra("imageUrl");
						msgBody.videoUrl = getIntent().getStringExtra("video_url");
						msgBody.type = 4;
						// Share type 9 sends as body type 4; the long video length, 0 if absent,
						// is narrowed to int for the body.
						msgBody.videoLength = (int) getIntent().getLongExtra("video_length", 0);
						ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
						setResult(RESULT_OK);
						finish();
						BaseUtils.showToast(getApplicationContext(), "已发送");
					}
				});
				break;
			}
		}
	}

	/**
	 * Sends the url extra as a plain text body of type 1. Unlike the other sending branches, it
	 * finishes without calling setResult, so the caller receives the activity's default result.
	 */
	public void relayUrl(final MessageConversation msgConversation) {
		final TextDialog dialog = new TextDialog().create(this);
		dialog.setTitle("确定发送给：" + msgConversation.getName());
		dialog.addButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.addButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MessageBody msgBody = new MessageBody();
				msgBody.text = getIntent().getStringExtra("url");
				msgBody.type = 1;
				ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
				BaseUtils.showToast(ConversationChooseActivity.this, "已发送");
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task keeps onPostExecute from running, so a late result never touches the
		// list or views of a destroyed activity.
		if (loadDataTask != null) {
			loadDataTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests are not told apart by code. Any OK result, such as one from the contact picker,
		// is forwarded with its data and this screen closes; result 101 closes it without setting
		// a result.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		} else if (resultCode == 101) {
			finish();
		}
	}

	private class MsgConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Handles a null list, although the field is initialised non-null.
			return msgConversationList == null ? 0 : msgConversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgConversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates list_item_group_chat only
			// otherwise.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.list_item_group_chat, null);
			}
			ViewHolder holder = getViewHolder(convertView);
			MessageConversation msgConversation = (MessageConversation) getItem(position);
			holder.groupName.setText(msgConversation.getName());
			// The avatar URL is transformed to request the small avatar size in both dimensions. A
			// placeholder shows while it loads, and the image is cropped to a circle.
			Glide.with(ConversationChooseActivity.this)
					.load(BaseUtils.transformImageUrl(msgConversation.getAvatar(),
							getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
							getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
					.placeholder(R.drawable.placeholder_avatar120)
					.bitmapTransform(new CircleCropTransformation(ConversationChooseActivity.this))
					.into(holder.groupItem);
			return convertView;
		}

	}

	private ViewHolder getViewHolder(View view) {
		// The holder is cached in the view's tag, so the three findViewById lookups run once per
		// row view rather than on every bind.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private static class ViewHolder {
		TextView groupName;
		ImageView groupItem;
		TextView groupCount;

		public ViewHolder(View view) {
			groupName = (TextView) view.findViewById(R.id.group_name_tv);
			groupItem = (ImageView) view.findViewById(R.id.group_item_iv);
			groupCount = (TextView) view.findViewById(R.id.group_count_tv);
		}
	}

}
