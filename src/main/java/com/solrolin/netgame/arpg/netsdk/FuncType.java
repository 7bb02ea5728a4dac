package com.solrolin.netgame.arpg.netsdk;

/** 
 * 扩展功能类型
 */
public class FuncType {
    /** 未定义功能 */
    public final static int UNDEFIEND = 0;
    /** 论坛入口  */
    public final static int ENTER_BBS = 101;
    /** 账号中心入口 */
    public final static int ENTER_PLATFORM = 102;
    /** 显示工具条 */
    public final static int SHOW_TOOLBAR = 103;
    /** 隐藏工具条 */
    public final static int HIDE_TOOLBAR = 104;
    /** 实名注册 */
    public final static int REAL_NAME_REGISTER = 105;
    /** 防沉迷查詢 */
    public final static int ANTI_ADDICTION_QUERY = 106;
    /** 切换账号  */
    public final static int SWITCH_ACCOUNT = 107;
    /** 分享 */
    public final static int SHARE = 108;
    /** 定制功能 */
    public final static int CUSTOM = 109;

    /** SDK添加splash页  */
    public final static int SPLASH = 120;

}
