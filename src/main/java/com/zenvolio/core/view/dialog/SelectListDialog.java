/*
 * Shows a single-choice list dialog whose rows mark the entry equal to the current choice with a
 * checked box. create builds and shows the dialog and attaches the adapter. setChooses and
 * setChoose can be called before or after create, since each only refreshes the adapter, but
 * setTitle and setItemClick need the views that create sets. The selection changes only when a
 * caller calls setChoose, for example from the listener passed to setItemClick.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog {
    private Dialog dialog;
    private LayoutInflater layoutInflater;
    private ViewGroup contentView;
    private ListView limitList;

    private String choose = "";
    /**
     * Starts empty, so the adapter reports zero rows until setChooses supplies a list.
     */
    private List<String> chooses = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return chooses.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the string, so callers read the text from
            // their own list.
            return i;
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View convertView = layoutInflater.inflate(R.layout.list_item_roles_grade, null);
            TextView tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
            ImageView ivGrade = (ImageView) convertView.findViewById(R.id.ivGrade);
            tvGrade.setText(chooses.get(position));
            // Rows are matched with equals against choose. Duplicate entries are all checked, a
            // null choose checks none, and a null entry would throw.
            if (chooses.get(position).equals(choose)) {
                ivGrade.setImageResource(R.drawable.check_box_checked);
            } else {
                ivGrade.setImageResource(R.drawable.check_box_unchecked);
            }
            return convertView;
        }
    };


    public SelectListDialog setTitle(String title) {
        TextView titleTv = (TextView) contentView.findViewById(R.id.tvTitle);
        if (title != null){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }else {
            titleTv.setVisibility(View.GONE);
        }
        return this;
    }

    public SelectListDialog create(Activity mActivity) {
        layoutInflater = mActivity.getLayoutInflater();
        dialog = new Dialog(mActivity,R.style.MyDialog);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_choose_limit,null);
        limitList = (ListView) contentView.findViewById(R.id.limit_list);
        limitList.setAdapter(adapter);
        dialog.setContentView(contentView);
        // Width is 80% of the screen width, truncated; height wraps the content.
        dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(mActivity).widthPixels*0.8) , ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        return this;
    }

    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public SelectListDialog setChooses(List<String> chooses) {
        // Keeps the caller's list instead of copying it, so later changes to that list appear on
        // the next refresh.
        this.chooses = chooses;
        adapter.notifyDataSetChanged();
        return this;
    }

    public SelectListDialog setItemClick(AdapterView.OnItemClickListener itemClick) {
        // Requires create first, since limitList is only set there.
        limitList.setOnItemClickListener(itemClick);
        return this;
    }

    public SelectListDialog setChoose(String choose) {
        this.choose = choose;
        adapter.notifyDataSetChanged();
        return this;
    }

}
