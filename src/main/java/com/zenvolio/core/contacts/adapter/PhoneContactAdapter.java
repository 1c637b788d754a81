/*
 * Binds phone contacts to rows showing a name, a number, a checkbox image and an optional section
 * header. A header appears on the first row and on every row whose title differs from the previous
 * row's title. The list therefore needs equal titles next to each other for each title to appear
 * only once.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.contacts.activity.PhoneContactInviteActivity;

import java.util.ArrayList;

public class PhoneContactAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced in the constructor, which keeps the caller's list object
     * itself, so the caller's changes appear after notifyDataSetChanged.
     */
    private ArrayList<PhoneContactInviteActivity.Contact> contactArrayList = new ArrayList<>();

    private LayoutInflater inflater;

    public PhoneContactAdapter(ArrayList<PhoneContactInviteActivity.Contact> contactArrayList, Context ctx) {
        this.contactArrayList = contactArrayList;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return contactArrayList.get(position);
    }

    @Override
    public int getCount() {
        return contactArrayList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final PhoneContactInviteActivity.Contact contact = contactArrayList.get(position);
        Holder viewHolder;
        if (view == null) {
            viewHolder = new Holder();
            view = inflater.inflate(R.layout.list_item_contact_phone, null);
            viewHolder.contactNameTv = (TextView) view.findViewById(R.id.contact_name_tv);
            viewHolder.phoneNumTv = (TextView) view.findViewById(R.id.contact_phone_num_tv);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.chooseIv = (ImageView) view.findViewById(R.id.choose_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Holder) view.getTag();
        }
        // Reset first because a recycled view may still show a header; titles are compared with
        // equals, so each title must be non-null.
        viewHolder.titleTv.setVisibility(View.GONE);
        if (position == 0) {
            viewHolder.titleTv.setVisibility(View.VISIBLE);
            viewHolder.titleTv.setText(contact.title);
        } else {
            if (contact.title.equals(contactArrayList.get(position - 1).title)) {
                viewHolder.titleTv.setVisibility(View.GONE);
            } else if (!contact.title.equals(contactArrayList.get(position - 1).title)) {
                viewHolder.titleTv.setVisibility(View.VISIBLE);
                viewHolder.titleTv.setText(contact.title);
            }
        }
        viewHolder.contactNameTv.setText(contact.name);
        viewHolder.phoneNumTv.setText(contact.phoneNum);
        // The phone number is kept as the checkbox's tag, so code given only the ImageView can
        // tell which contact it belongs to.
        viewHolder.chooseIv.setTag(contact.phoneNum);
        // The image follows the contact's isChecked flag, so changing a selection means flipping
        // that flag and redrawing.
        if (contact.isChecked) {
            viewHolder.chooseIv.setImageResource(R.drawable.check_box_checked);
        } else {
            viewHolder.chooseIv.setImageResource(R.drawable.check_box_unchecked);
        }
        return view;
    }

    static class Holder {
        TextView contactNameTv, phoneNumTv, titleTv;
        ImageView chooseIv;
    }


}
