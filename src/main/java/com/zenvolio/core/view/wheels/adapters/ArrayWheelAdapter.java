/*
 * Builds one single-line, centered TextView per wheel row from items[index].toString(), styled
 * with the current size, colour and minimum height. Each setter stores its value and notifies
 * every registered observer, so a WheelView holding this adapter measures and draws its rows
 * again.
 */
package com.zenvolio.core.view.wheels.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter showing each item of an array as centered text (toString). Text size and the
 * minimum row height are in pixels.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new ArrayList<>();
    private int textSize;
    /**
     * 0 sets no minimum.
     */
    private int textMinHeight;
    private int textColor = Color.BLACK;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
        // Default text size is 18sp converted to pixels, since textView applies it as px.
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataChanged();
    }

    public void setTextMinHeight(int textMinHeight) {
        this.textMinHeight = textMinHeight;
        notifyDataChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty.
        return items != null ? items.length : 0;
    }

    /**
     * Reuses convertView when it is a TextView and restyles it every time, so a reused view picks
     * up settings changed since it was made.
     */
    private TextView textView(View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setTextColor(textColor);
        view.setMinHeight(textMinHeight);
        view.setSingleLine();
        return view;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside the array gives null, and WheelView's buildItems then asks getEmptyItem
        // for that row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = textView(convertView);
        view.setText(items[index].toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Styled like the real rows, so empty rows at the ends keep the same height.
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Duplicates are kept, so an observer added twice is notified twice.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
