package com.zenvolio.core.util.protocol;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;

/**
 * 这个类是用来统一跳转逻辑的
 */

public interface IProtocolHandler {
    /**
     * 处理跳转
     * @param context 当前的activity
     * @param operateAction 参数封装类
     * @return 是否处理成功
     */
    boolean handleEvent(SuperActivity context, OperateAction operateAction);

    /**
     * goto detail
     * @param context 当前的activity
     * @param card detail需要的数据
     * @return 是否处理成功
     */
    boolean goToDetail(SuperActivity context, CommonCard card);

}
