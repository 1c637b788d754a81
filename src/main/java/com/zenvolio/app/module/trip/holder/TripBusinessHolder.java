/*
 * Binds a business entry, such as an event, club or guesthouse, in the trip location editor as a
 * collapsible row. The expanded or collapsed state is read from inherited fields, and toggling it
 * goes through the editor's adapter, which then rebinds every row. The entry's JSON content
 * supplies the title, description and image, and its "subType" picks both the label in the count
 * view and what a tap on the content opens.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TripBusinessHolder extends TripTypeHolder {
  
  /**
   * Position and context are saved in showView for the later expand toggle, so onClick relies on
   * showView having run first.
   */
  private int position;
  private LocationTripEditActivity context;
  private int type;
  private View llContentBusiness;
  private ImageView ivPicture;
  private TextView tvTitle;
  private TextView tvDesc;

  public TripBusinessHolder(View itemView) {
    super(itemView);
    tvType.setText("商家类型");
    llContentBusiness = itemView.findViewById(R.id.llContentBusiness);
    ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
    tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
  }

  public void showView(LocationTripEditActivity context, TripSiteContent item, int position) {
    this.context = context;
    this.position = position;
    // Expanded rows show the business block with the pressed arrow, and collapsed rows hide it
    // with GONE so it takes no space.
    if (isShowContent) {
      ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
      llContentBusiness.setVisibility(View.VISIBLE);
    } else {
      ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
      llContentBusiness.setVisibility(View.GONE);
    }

    try {
      String typeText = "";
      final JSONObject jsonObject = new JSONObject(item.getContent());
      final String title = jsonObject.optString("title");
      final String image = jsonObject.optString("image");
      final String desc = jsonObject.optString("desc");
      type = jsonObject.optInt("subType");
      // 1: event, 2: club, 3: guesthouse
      if (type == 1) {
        typeText = "活动";
      } else if (type == 2) {
        typeText = "俱乐部";
      } else if (type == 3) {
        typeText = "民宿";
      }
      llContentBusiness.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (type == 1) {
            String key = jsonObject.optString("key");
            Intent it = new Intent(context, EventInfoActivity.class);
            // The event and guesthouse ids are stored as strings under "key" and parsed to longs
            // only when tapped.
            it.putExtra("id", Long.parseLong(key));
            it.putExtra("extra_title", jsonObject.optString("title"));
            context.startActivity(it);
          } else if (type == 2) {
            String key = jsonObject.optString("key");
            // A club opens as an in-place dialog built from the same title, description, image and
            // key, instead of starting a new screen.
            ClubDetailDialog dialog = new ClubDetailDialog(context, title, desc, image, key);
            dialog.show();
          } else if (type == 3) {
            String key = jsonObject.optString("key");
            BNBDetailActivity.startActivity(Long.parseLong(key), context);
          }
        }
      });
      tvContentCount.setText("("+typeText+")");
      tvTitle.setText(title);
      tvDesc.setText(desc);
      Glide.with(context).load(image).centerCrop()
          .placeholder(R.color.default_img)
          .into(ivPicture);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Collapsing passes -1 to the adapter, and expanding passes this row's position. The full
   * notifyDataSetChanged makes every row run showView again, so each one redraws its arrow and
   * visibility.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.ivShow) {
      if (isShowContent) {
        context.getAdapter().setShowContentPosition(-1);
      } else {
        context.getAdapter().setShowContentPosition(position);
      }
      context.getAdapter().notifyDataSetChanged();
    }
  }
}
