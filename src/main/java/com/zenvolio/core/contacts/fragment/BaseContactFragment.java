/*
 * Base for a paged contacts fragment that also owns a drop-down menu popup anchored under the
 * activity's right icon. onCreate inflates the menu layout once and sends its four entries to
 * onClick. getPopupWindowView then builds or reuses the PopupWindow and shows it. The add-friend
 * entry starts a screen with request code 103, and onActivityResult copies the returned new_friend
 * flag back to the host when the host is a BaseIndexActivity.
 */
package com.zenvolio.core.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.circle.activity.CircleSearchActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.contacts.activity.FriendAddActivity;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.handler.UnreadMessageCallback;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public abstract class BaseContactFragment extends SuperFragment
        implements ViewPager.OnPageChangeListener,
        ApplyFriendHandler.ApplyFriendChangeListener, UnreadMessageCallback {

    protected ViewPager viewPager;
    protected int currentPagerIndex;

    protected Handler dealHandler = new Handler();

    protected int tabCount;
    public SuperFragment[] baseFragments;
    protected String[] titles;
    protected PagerSlidingTabStrip pagerSlidingTabStrip;

    private View popupView;
    private PopupWindow popupWindowView;

    private View newFriendTipView;

    /**
     * The -120dp x offset moves the 168dp-wide popup left of the icon's left edge, and the -1dp y
     * offset overlaps it with the icon by one dp.
     */
    private void showPopWindowView() {
        View rightIcon = activity.findViewById(R.id.rightIcon);
        popupWindowView.setAnimationStyle(R.style.PopupAnimation);
        popupWindowView.showAsDropDown(rightIcon, 0 - DeviceUtils.dip2px(120), -DeviceUtils.dip2px(1));
    }

    /**
     * If the current window already wraps popupView, it is dismissed and shown again, and h is
     * ignored; otherwise, including after the touch handler has cleared the field, a new window is
     * built with height h.
     */
    public void getPopupWindowView(int h) {
        if (popupWindowView != null && popupView == popupWindowView.getContentView()) {
            popupWindowView.dismiss();
        } else {
            initPopupWindowView(popupView, h);
        }
        showPopWindowView();
    }

    /**
     * The parameter shadows the field: the unqualified name is the content view, and
     * this.popupWindowView is the window. The true argument makes the window focusable.
     */
    private void initPopupWindowView(View popupWindowView, final int h) {
        // 创建一个PopuWidow对象
        this.popupWindowView = new PopupWindow(popupWindowView, DeviceUtils.dip2px(168), h, true);
        // 设置允许在外点击消失
        this.popupWindowView.setBackgroundDrawable(new BitmapDrawable());
        // A touch that reaches the content view dismisses the window and nulls the field, so the
        // next getPopupWindowView call builds a new one. Returning false leaves the event
        // unconsumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (BaseContactFragment.this.popupWindowView != null && BaseContactFragment.this.popupWindowView.isShowing()) {
                    BaseContactFragment.this.popupWindowView.dismiss();
                    BaseContactFragment.this.popupWindowView = null;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment itself is the click listener for every menu entry.
        popupView = layoutInflater.inflate(R.layout.layout_main_menu_list, null, false);
        popupView.findViewById(R.id.add_friend_v).setOnClickListener(this);
        popupView.findViewById(R.id.group_chat_v).setOnClickListener(this);
        popupView.findViewById(R.id.invite_v).setOnClickListener(this);
        popupView.findViewById(R.id.image_scan).setOnClickListener(this);
        newFriendTipView = popupView.findViewById(R.id.new_friend_tip);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // 添加好友
        if (id == R.id.add_friend_v) {
            Intent intent = new Intent(activity, FriendAddActivity.class);
            // Choosing add-friend hides the new-friend tip in the menu.
            newFriendTipView.setVisibility(View.GONE);
            if (activity instanceof BaseIndexActivity) {
                intent.putExtra("new_friend", ((BaseIndexActivity) activity).isNewFriend());
            }
            // 103 is the request code checked in onActivityResult.
            startActivityForResult(intent, 103);

            popupWindowView.dismiss();
            // 群聊
        } else if (id == R.id.group_chat_v) {
            //跳转选择联系人列表
            Intent it = new Intent(activity, ContactsChooseActivity.class);
            it.putExtra("from", 103);
            startActivity(it);
            popupWindowView.dismiss();
            // 邀请
        } else if (id == R.id.invite_v) {
            startActivity(new Intent(activity, CircleSearchActivity.class));
            popupWindowView.dismiss();
            // 扫一扫
        } else if (id == R.id.image_scan) {
            // Scanning is left to the host activity's onClick, which receives the same view.
            activity.onClick(v);
            popupWindowView.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            // If the extra is missing, the flag defaults to false.
            boolean isNewFriend = data.getBooleanExtra("new_friend",
                    false);
            if (activity instanceof BaseIndexActivity) {
                ((BaseIndexActivity) activity).setNewFriend(isNewFriend);
            }
        }
    }
}
