/*
 * Wraps an inflated list-footer view and switches its look among three states: Idle shows the
 * content with the progress bar invisible, Loading shows the progress bar, and TheEnd hides the
 * content. Callers add getView() to their list and drive it through setState, either at once or
 * after a delay posted on the footer view.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvolio.core.R;

public class LoadingFooter {

    protected View loadingFooter;
    protected TextView loadingText;

    protected State state = State.Idle;
    private ProgressBar progressBar;
    private View contentView;

    public LoadingFooter(Context context) {
        loadingFooter = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);
        contentView = loadingFooter.findViewById(R.id.content);
        // An empty listener still makes the footer clickable, so taps on it are consumed there.
        loadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        loadingText = (TextView) contentView.findViewById(R.id.textView);
        setState(State.Idle);
    }

    public View getView() {
        return loadingFooter;
    }

    public State getState() {
        return state;
    }

    /**
     * The state comparison runs when the posted runnable fires, not when it is posted.
     */
    public void setState(final State status, long delay) {
        loadingFooter.postDelayed(new Runnable() {
            public void run() {
                setState(status);
            }
        }, delay);
    }

    public void setState(State status) {
        // Repeating the current state does nothing, so views change only on a real transition.
        if (this.state == status) {
            return;
        }
        this.state = status;

        switch (status) {
            case Loading:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case TheEnd:
                contentView.setVisibility(View.GONE);
                break;

            case Idle:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public enum State {
        Idle, Loading, TheEnd
    }
}
