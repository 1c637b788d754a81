/*
 * A search box built from layout_search: an AutoCompleteTextView for input, a TextView shown as a
 * hint over it, and a clear icon. Touching or clicking the field hides the hint, shows the clear
 * icon, focuses the field and asks the input method to show the keyboard. Every text change
 * reports onSearch with the current text, or onSearchEnd when the text becomes empty, which also
 * restores the hint and hides the clear icon.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

public class SearchView extends RelativeLayout implements View.OnClickListener {

    private AutoCompleteTextView clubSearchAt;
    private TextView clubSearchTv;
    private ImageView clearIv;
    private SearchListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById below finds them.
        mInflater.inflate(R.layout.layout_search, this, true);
        clubSearchAt = (AutoCompleteTextView) findViewById(R.id.club_search_at);
        clubSearchTv = (TextView) findViewById(R.id.club_search_tv);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        clubSearchAt.setOnClickListener(this);
        // Runs for each touch event, not only taps; returning false leaves the event to the field
        // so its own click and cursor handling still run.
        clubSearchAt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearIv.setVisibility(View.VISIBLE);
                clubSearchTv.setVisibility(View.GONE);
                clubSearchAt.setCursorVisible(true);
                clubSearchAt.setFocusable(true);
                clubSearchAt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) clubSearchAt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Flag 0 requests the keyboard without the implicit or forced options.
                inputManager.showSoftInput(clubSearchAt, 0);
                return false;
            }
        });
        clearIv.setOnClickListener(this);
        clubSearchAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = clubSearchAt.getText().toString();
                // Empty text returns the view to its idle look, which is also what the clear icon
                // produces.
                if (TextUtils.isEmpty(content)) {
                    clubSearchAt.setCursorVisible(false);
                    clearIv.setVisibility(View.GONE);
                    clubSearchTv.setVisibility(View.VISIBLE);
                    if (searchListener != null) {
                        searchListener.onSearchEnd();
                    }
                } else {
                    // Fires on every edit with the full current text, so listeners see each
                    // keystroke.
                    if (searchListener != null) {
                        searchListener.onSearch(s.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The activation steps here match the touch listener's.
        if (view.getId() == R.id.club_search_at || view.getId() == R.id.club_search_tv) {
            clearIv.setVisibility(View.VISIBLE);
            clubSearchTv.setVisibility(View.GONE);
            clubSearchAt.setCursorVisible(true);
            clubSearchAt.setFocusable(true);
            clubSearchAt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) clubSearchAt
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(clubSearchAt, 0);
        } else if (view.getId() == R.id.clear_iv) {
            // Clearing goes through afterTextChanged, which resets the view and reports
            // onSearchEnd to the listener.
            clubSearchAt.setText("");
        }
    }

    /**
     * Sets the overlay TextView's text, not the AutoCompleteTextView's own hint.
     */
    public void setSearchHint(String hint) {
        clubSearchTv.setText(hint);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Callers get onSearch for non-empty text and onSearchEnd when the field empties.
     */
    public interface SearchListener{
        void onSearch(String content);

        void onSearchEnd();
    }
}
