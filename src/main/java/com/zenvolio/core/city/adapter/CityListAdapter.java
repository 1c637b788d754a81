/*
 * Backs the city list with one more row than there are cities: row 0 shows the location state, and
 * row i shows cities.get(i - 1). Callers push location changes through updateLocateState, find
 * rows for side-bar letters through getLetterPosition, and hear taps through OnCityClickListener.
 * Every row uses the same two-text layout from createRow, and getView sets the header and tap
 * action per position, so recycled rows are fully reset on each bind.
 */
package com.zenvolio.core.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.city.model.City;
import com.zenvolio.core.city.model.LocateState;
import com.zenvolio.core.city.utils.PinyinUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * The full city list: the first row is the located city (tap it to pick it, or to locate again
 * after a failure), then the cities sorted by pinyin, each first city of a letter under that
 * letter's header.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * Row 0 is the locate row and every other row is a city row; getViewTypeCount returns 2 to
     * match.
     */
    private static final int VIEW_TYPE_LOCATE = 0;
    private static final int VIEW_TYPE_CITY = 1;

    private Context context;
    private List<City> cities;
    /**
     * Starts as LOCATING, so row 0 reads "正在定位..." and ignores taps until updateLocateState is
     * called.
     */
    private int locateState = LocateState.LOCATING;
    private City locatedCity;
    private OnCityClickListener onCityClickListener;

    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();
    }

    public CityListAdapter(Context context, List<City> cities) {
        this.context = context;
        // Held by reference, not copied. Headers and getLetterPosition expect it to be sorted by
        // pinyin already, since they look only at the previous city or the first match.
        this.cities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * state is one of LocateState; city is the located city for SUCCESS.
     */
    public void updateLocateState(int state, City city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * The list position of the first city under the letter; 0 for the locate row, -1 if no city
     * has that letter.
     */
    public int getLetterPosition(String letter) {
        if ("定位".equals(letter)) {
            return 0;
        }
        for (int i = 0; i < cities.size(); i++) {
            if (PinyinUtils.getFirstLetter(cities.get(i).getPinyin()).equals(letter)) {
                // Adds one for the locate row: if the first city with that letter sits at index 4
                // of cities, its row is 5.
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // A null list still yields the locate row on its own.
        return cities == null ? 1 : cities.size() + 1;
    }

    @Override
    public City getItem(int position) {
        // Row 0 returns locatedCity, which is null until a located city has been set.
        return position == 0 ? locatedCity : cities.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_LOCATE : VIEW_TYPE_CITY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both view types use the createRow layout, so any recycled row fits; everything that
        // differs by row is set again below.
        if (convertView == null) {
            convertView = createRow();
        }
        TextView tvLetter = (TextView) ((ViewGroup) convertView).getChildAt(0);
        TextView tvName = (TextView) ((ViewGroup) convertView).getChildAt(1);
        if (position == 0) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText("定位城市");
            // SUCCESS with a null city falls through to the locating text, and a tap then does
            // nothing.
            if (locateState == LocateState.SUCCESS && locatedCity != null) {
                tvName.setText(locatedCity.getName());
            } else if (locateState == LocateState.FAILED) {
                tvName.setText("定位失败，点击重试");
            } else {
                tvName.setText("正在定位...");
            }
            // Set again on each bind because the view is recycled; the state checks run when the
            // row is tapped, not when it is bound.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener == null) {
                        return;
                    }
                    if (locateState == LocateState.SUCCESS && locatedCity != null) {
                        onCityClickListener.onCityClick(locatedCity);
                    } else if (locateState == LocateState.FAILED) {
                        onCityClickListener.onLocateClick();
                    }
                }
            });
        } else {
            final City city = cities.get(position - 1);
            String letter = PinyinUtils.getFirstLetter(city.getPinyin());
            // The first city compares against "", so it gets a header unless its letter is empty.
            // For cities whose letters come out A, A, B on rows 1 to 3, headers show on rows 1 and
            // 3 only.
            String previousLetter = position > 1 ? PinyinUtils.getFirstLetter(cities.get(position - 2).getPinyin()) : "";
            if (letter.equals(previousLetter)) {
                tvLetter.setVisibility(View.GONE);
            } else {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(letter);
            }
            tvName.setText(city.getName());
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener != null) {
                        onCityClickListener.onCityClick(city);
                    }
                }
            });
        }
        return convertView;
    }

    private View createRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // The name row gets 12dp on every side; the letter header uses a third of that,
        // integer-divided, at top and bottom.
        int padding = DeviceUtils.dip2px(12);
        TextView tvLetter = new TextView(context);
        tvLetter.setPadding(padding, padding / 3, padding, padding / 3);
        tvLetter.setBackgroundColor(Color.parseColor("#F0F0F0"));
        tvLetter.setTextColor(Color.GRAY);
        TextView tvName = new TextView(context);
        tvName.setPadding(padding, padding, padding, padding);
        tvName.setTextColor(Color.BLACK);
        row.addView(tvLetter);
        row.addView(tvName);
        return row;
    }
}
