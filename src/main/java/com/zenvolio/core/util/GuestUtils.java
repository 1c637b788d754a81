/*
 * Keeps one pending H5 page request in a lazily created singleton and decides whether the current
 * user is a guest. A caller stores a page with addH5Page. reStartH5Page later hands that page to a
 * listener and then clears it, so each stored page is replayed at most once. checkLogin logs a
 * guest out through the application.
 */
package com.zenvolio.core.util;

import android.content.Context;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;

/**
 * 游客模式工具
 */

public class GuestUtils {

    private HtmlObject htmlObject;

    private static GuestUtils guestUtils = null;

    private GuestUtils() {
        htmlObject = new HtmlObject();
    }

    /**
     * HtmlObject is an inner, non-static class, so each instance belongs to a GuestUtils instance;
     * a type of 0 marks it as empty.
     */
    public class HtmlObject {
        private int type;
        private Object htmlData;

        public void put(int type, Object htmlData) {
            this.type = type;
            this.htmlData = htmlData;
        }

        public int getType() {
            return type;
        }
        public Object getHtmlData() {
            return htmlData;
        }
        public void clear(){
            this.type =0;
            this.htmlData = null;
        }
    }

    public void clear() {
        if (htmlObject != null) {
            htmlObject.clear();
        }
    }

    /**
     * Null data is ignored and leaves any earlier page in place; otherwise the new page replaces
     * the old one.
     */
    public void addH5Page(int type,Object obj){
        if(obj != null){
            clear();
            if(htmlObject != null){
                htmlObject.put(type , obj);
            }
        }
    }

    public interface ActivityActionListener {
        void startActivity(HtmlObject htmlObject);
    }


    public void reStartH5Page(ActivityActionListener mActivityActionListener) {
        // Only a positive type counts as a stored page, so a page put with type 0 or below is
        // never replayed.
        if(htmlObject != null && htmlObject.getType() >0){
            if(mActivityActionListener!=null){
                mActivityActionListener.startActivity(htmlObject);
            }
            // The page is cleared even when no listener is given, so it is discarded either way.
            htmlObject.clear();
        }

    }

    public static GuestUtils getInstance() {
        if (guestUtils == null) {
            guestUtils = new GuestUtils();
        }
        return guestUtils;
    }

    public static boolean isGuest(){
        // User ids 0 and 1 both count as a guest.
        if(BaseApplication.getLoginUserId() == 1 || BaseApplication.getLoginUserId() == 0){
            return true;
        }else{
            return false;
        }
    }

    public static boolean checkLogin(Context context){
        if (GuestUtils.isGuest()) {
            ((BaseApplication) ((SuperActivity) context).getApplication()).logout(context, true);
            return true;
        } else {
            return false;
        }
    }

}
