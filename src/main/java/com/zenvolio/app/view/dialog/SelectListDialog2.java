/*
 * A single-choice list dialog that takes 80% of the screen width and closes on a touch outside it.
 * The caller sets the title through getTvTitle, supplies the adapter, and handles taps through
 * setOnItemClickListener. Two adapters share one row layout and one ViewHolder: one lists activity
 * addresses, the other lists group names, and each row marks its selected state on the row's
 * image.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class SelectListDialog2 extends Dialog {
    private TextView tvTitle;
    private ListView lvAddress;
    private BaseAdapter adapter;

    public SelectListDialog2(Activity context) {
        // Delegates to the themed constructor with the MyDialog style, then calls initView again,
        // which inflates the layout a second time and replaces the views and size set by the first
        // call.
        this(context, R.style.MyDialog);

        initView(context);
    }

    public SelectListDialog2(Activity context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Activity context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_choose_address, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        lvAddress = (ListView) view.findViewById(R.id.lv_address);
        setContentView(view);

        Window wm = getWindow();
        // Sizes the window here, in the constructor path rather than in onCreate, to 80% of the
        // screen width; a 1080 px screen gives 864 px.
        int width = (int) (0.8f * BaseUtils.getScreenInfo(context).widthPixels);
        wm.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    public void setListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        lvAddress.setAdapter(this.adapter);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        lvAddress.setOnItemClickListener(l);
    }

    /**
     * Caches the text and selection image of one row; it is made once per inflated row and kept in
     * the view's tag.
     */
    static class ViewHolder {
        TextView content;
        ImageView isSelect;

        ViewHolder(View view) {
            content = view.findViewById(R.id.tvGrade);
            isSelect = view.findViewById(R.id.ivGrade);
        }
    }

    public static class DefaultAdapter extends SuperAdapter<ActivityAddress> {

        public DefaultAdapter(Context context) {
            super(context);
        }

        public DefaultAdapter(Context context, List<ActivityAddress> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a row only when there is no recycled view; a recycled view already
            // carries its holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_dialog_default, parent, false);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ActivityAddress entity = getItem(position);
            holder.content.setText(entity.getAddress());
            // The image's selected state follows the item's flag, so the layout's selector can
            // show which item is chosen.
            holder.isSelect.setSelected(entity.isSelect());
            return convertView;
        }
    }

    public static class ActivityGroupAdapter extends SuperAdapter<ActivityGroupInfo> {

        public ActivityGroupAdapter(Context context, List<ActivityGroupInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_dialog_default, parent, false);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // The holder comes from the tag whether the row is new or recycled, so both cases
            // share the binding code below.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ActivityGroupInfo entity = getItem(position);
            String content = entity.getGroupName();
            // Uses the group name where DefaultAdapter uses the address; everything else matches
            // that adapter.
            holder.content.setText(content);
            holder.isSelect.setSelected(entity.isSelect());
            return convertView;
        }
    }
}
