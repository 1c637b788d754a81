/*
 * Base ViewHolder for the home sections. Its constructor looks up the root view, two alternative
 * title layouts and an optional "more" text. Subclasses call setTitle first while binding.
 * setTitle picks one title layout by the title's showType, looks up the title views inside that
 * layout through findView, and fills the heading, the optional action text and the subtitle. The
 * title view fields stay null until setTitle has run with a non-empty title.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class OutDoorBaseHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView actionTitle;
    public View rootView;
    public TextView subTitle;
    public View subView;
    public View actionView;
    public LinearLayout titleLayout2;
    public RelativeLayout titleLayout1;
    public View tag;
    public TextView functionMore;


    public OutDoorBaseHolder(View itemView) {
        super(itemView);
        // The root and tag ids come from the core module's R class, imported here, while the other
        // ids name the app's R class in full.
        rootView = itemView.findViewById(R.id.item_rootView);
        titleLayout2 = (LinearLayout) itemView.findViewById(com.zenvolio.app3045.R.id.title_layout2);
        titleLayout1 = (RelativeLayout) itemView.findViewById(com.zenvolio.app3045.R.id.title_layout1);
        functionMore = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.function_more);
    }

    /**
     * Runs on every setTitle call, so these fields always point into whichever layout was chosen
     * last. actionView is looked up in the whole item, not the given layout.
     */
    private void findView(View titleView) {
        title = (TextView) titleView.findViewById(com.zenvolio.app3045.R.id.title);
        actionTitle = (TextView) titleView.findViewById(com.zenvolio.app3045.R.id.action_title);
        subTitle = (TextView) titleView.findViewById(com.zenvolio.app3045.R.id.sub_title);
        subView = titleView.findViewById(com.zenvolio.app3045.R.id.sub_view);
        actionView = itemView.findViewById(com.zenvolio.app3045.R.id.action_view);
        tag = titleView.findViewById(R.id.tag);
    }

    public void setTitle(final HomeTypeContent htc, final SuperActivity context) {
        if (htc != null && htc.getTitle() != null) {
            // A title with neither text nor subText hides both layouts.
            if (htc.getTitle() != null &&
                    ( !TextUtils.isEmpty(htc.getTitle().getText()) || !TextUtils.isEmpty(htc.getTitle().getSubText()))) {
                // showType 2 uses the second layout, which has no action text. Any other value
                // uses the first layout with the optional action text.
                if (htc.getTitle().getShowType() == 2) {
                    titleLayout1.setVisibility(View.GONE);
                    titleLayout2.setVisibility(View.VISIBLE);
                    findView(titleLayout2);
                } else {
                    titleLayout1.setVisibility(View.VISIBLE);
                    titleLayout2.setVisibility(View.GONE);
                    findView(titleLayout1);
                    // The action text is hidden only when there is neither a desc nor an action.
                    // Otherwise it shows the desc, or a fixed fallback text when the desc is
                    // empty, and a tap dispatches the title's action.
                    if (TextUtils.isEmpty(htc.getTitle().getDesc()) && htc.getTitle().getAction() == null) {
                        actionTitle.setVisibility(View.GONE);
                    } else {
                        actionTitle.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(htc.getTitle().getDesc())) {
                            actionTitle.setText(htc.getTitle().getDesc());
                        } else {
                            actionTitle.setText("更多");
                        }
                        actionTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProtocolHandleManager.handleEvent(context, htc.getTitle().getAction());
                            }
                        });
                    }

                }

                title.setText(htc.getTitle().getText());
                // tag is null when the chosen layout has no such view. This method only ever hides
                // it.
                if (htc.getTitle().getLeftShow() == 1 && tag != null) {
                    tag.setVisibility(View.GONE);
                }

                // Here subView goes with the subtitle, and a layout without subView still gets its
                // subtitle toggled.
                if (!TextUtils.isEmpty(htc.getTitle().getSubText())) {
                    subTitle.setText(htc.getTitle().getSubText());
                    if (subView != null) {
                        subView.setVisibility(View.VISIBLE);
                    }
                    subTitle.setVisibility(View.VISIBLE);
                } else {
                    subTitle.setVisibility(View.GONE);
                    if (subView != null) {
                        subView.setVisibility(View.GONE);
                    }
                }
            } else {
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.GONE);
            }
            // This check runs outside the text test above, so with showType 2 the "more" text is
            // updated even when both title layouts were hidden for lack of text.
            if (functionMore != null && htc.getTitle().getShowType() == 2) {
                if (TextUtils.isEmpty(htc.getTitle().getDesc()) && htc.getTitle().getAction() == null) {
                    functionMore.setVisibility(View.GONE);
                } else {
                    functionMore.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(htc.getTitle().getDesc())) {
                        functionMore.setText(htc.getTitle().getDesc());
                    } else {
                        functionMore.setText("更多");
                    }
                    functionMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProtocolHandleManager.handleEvent(context, htc.getTitle().getAction());
                        }
                    });
                }
            }
        } else {
            // With no section, or a section without a title, both title layouts are hidden, and
            // the "more" text and any title views keep their last state.
            titleLayout1.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.GONE);
        }

    }
}
