/*
 * Integer codes for messaging, grouped by role. The four top-level MSG_IN values describe local
 * reminder state. MSG_TO holds request and message types, MSG_ERROR holds error replies, and
 * MSG_COME holds incoming content kinds and sender roles. The same number can appear in more than
 * one group, so a code's meaning depends on which group it is compared against.
 */
package com.qualeza.latte.ec.bean;

import java.io.Serializable;

public class MsgCode implements Serializable {

    /**
     * These four values are static but not final, so any code can reassign them at runtime. Their
     * initial values run from 0 to 3.
     */
    public static int  MSG_IN_NULL = 0;//本地默认,无服务请求
    public static int  MSG_IN_ORDER = 1;//本地默认,有订单提醒
    public static int  MSG_IN_SAKES = 2;//本地默认,有舍客提醒
    public static int  MSG_IN_GOOD = 3;//本地默认,有栈内数据
    public static class MSG_TO {

        public static final int MSG_TO_CREATE = 2000;
        public static final int MSG_TO_PERSON = 2020;

        public static final int MSG_TYPE_SYSTEM = 1000;//系统消息
        public static final int MSG_TYPE_HEART = 1001;//心跳包
        public static final int MSG_TYPE_SYSTEM_NOTICE = 1005;//内部通知
        public static final int MSG_TYPE_HISTORY_NOTICE = 1006;//历史记录
        public static final int MSG_TYPE_NORMAL = 2100;//普通消息
        public static final int MSG_TYPE_MORE = 2101;//首页数据

        public static final int MSG_TYPE_READ = 2200;//已读消息

        public static final int MSG_TYPE_WAITING_SERVICE = 2010;//开始等待服务
        public static final int MSG_TYPE_SWITCH_SERVICE = 2800;//中途切换服务

    }

    public static class MSG_ERROR {

        public static final int MSG_DEFAULT_ERROR = 1100;//默认出错

        public static final int MSG_TYPE_NULL_RULE = 1101;//规则出错
        public static final int MSG_TYPE_NULL_CONFIG_SERVICE = 1102;//无法获取服务配置
        public static final int MSG_TYPE_NULL_SERVICE = 1103;//暂时没有客户，请稍后与客服人员联系
        public static final int MSG_TYPE_NULL_CONTENT = 1104;//请输入内容
        public static final int MSG_TYPE_CONVERSATION_USED = 1105;//已经加入会话

        public static final int MSG_TYPE_NULL_ERROR = 1999;//非法请求
    }


    /**
     * The values 1 and 2 stand for a content type and also for a sender role. A value only has a
     * meaning next to the field it was read from: 1 is text when read as a content type and an
     * ordinary person when read as a sender.
     */
    public static class MSG_COME {

        public static final int MSG_TYPE_TEXT = 1;//文本
        public static final int MSG_TYPE_IMG = 2;//图片
        public static final int MSG_TYPE_VIDEO = 3;//视频

        public static final int MSG_PERSON_NORMAL = 1;//普通人
        public static final int MSG_PERSON_CUSTOM = 2;//客服

    }
}
