/*
 * Holds the string codes that tracked analytics events use to name what the user acted on. They
 * cover profile and settings entries, publisher-page audio controls, a floating audio player,
 * follow actions, live rooms, audio playback, stock strategy and diagnosis screens, and a jump to
 * a mini-program. Callers read these groups as plain constants when they build an event, and
 * nothing links the groups at run time. Each field is implicitly public static final and set from
 * a literal, so it is inlined into callers, which must be recompiled after a literal changes.
 */
package com.sina.ggt.sensorsdata;

/**
 * 神策code
 */
public class SensorsElementContent {

    public interface MeElementContent {
        String ABOUT_US = "about_us";
        String PROFILE_PHOTO = "profile_photo";
        String NICK_NAME = "nick_name";
        String SET_WX_ACCOUNT = "set_wx_account";
        String CLEAR_CACHE = "clear_cache";
        String MINE_STATEMENT = "mine_statement";
        String MINE_INVITATION = "mine_invitation";
        String MINE_SETTING = "mine_setting";
        String FEED_BACK = "feed_back";
        String EXIT_ACCOUNT = "exit_account";
        String TC_XCX_ASSISTANT = "tc_xcx_assistant";
        String MINE_INFO = "mine_info";
        String MINE_MESSAGE = "mine_message";
        String FONT_SETTING = "font_setting";
        String MINE_ENTRY = "mine_entry";
        String MINE_QUERY = "mine_query";
    }

    //播主主页
    public interface PublisherHomeContent {
        //语音导读
        String CLICK_BROADCAST_INTRO = "click_broadcast_intro";
        //语音菜单
        String CLICK_BROADCAST_MENU = "click_broadcast_menu";
        //语音分享
        String CLICK_BROADCAST_SHARE = "click_broadcast_share";
        //语音点赞
        String CLICK_BROADCAST_DIANZAN = "click_broadcast_dianzan";
        //语音个股资讯
        String CLICK_BROADCAST_STOCK_INPUT = "click_broadcast_stock_input";
        //语音文字设置
        String CLICK_BROADCAST_TEXT_SETTING = "click_broadcast_text_setting";
        //语音广告
        String CLICK_BROADCAST_AD = "click_broadcast_ad";
        //语音互动气泡
        String CLICK_BROADCAST_HUDONG_BOTTON = "click_broadcast_hudong_botton";
        //风险提示
        String IDENTIFY_RISK_TIPS = "Identify_risk_tips";

    }

    //悬浮音频播放器 常量
    public interface FloatAudioElementContent {
        String HOLD_DRAG_PLAYER = "hold_drag_player";
        String CLICK_TURN_ON_PLAYER = "click_turn_on_player";
        String CLICK_CLOSE_PLAYER = "click_close_player";
        String CLICK_PAUSE_PLAYER = "click_pause_player";
    }

    public interface Concern {
        String ADD_FOLLOW = "add_follow";
        String CANCEL_FOLLOW = "cancel_follow";
        String SWITCH_ON_FOLLOW_PUSH = "switch_on_follow_push";
        String SWITCH_OFF_FOLLOW_PUSH = "switch_off_follow_push";
    }

    //直播事件content 常量值
    public interface LiveContent {
        // 直播间
        public static final String LIVEROOM_ENTER = "liveroom_enter";
        /**
         * The text is "liveroom_leave", with no underscore between "live" and "room" as in the
         * constant name; match recorded data by the literal.
         */
        public static final String LIVE_ROOM_LEAVE = "liveroom_leave";
        /**
         * Names and texts do not line up here. ENTER_TIME is "in_time" and LEAVE_TIME is
         * "out_time", while FINDER_IN_TIME and FINDER_OUT_TIME below are "enter_time" and
         * "leave_time". Choose a constant by the text to be recorded, not by its name.
         */
        public static final String ENTER_TIME = "in_time";
        public static final String LEAVE_TIME = "out_time";
        /**
         * SOURCE repeats the text of SensorsElementAttr.CommonAttrKey.SOURCE, and ROOM_ID repeats
         * the text of that class's live-room and news ROOM_ID keys. Mixing these groups in one
         * event therefore yields one property, not two.
         */
        public static final String SOURCE = "source";
        public static final String STAY_TIME = "stay_time";
        public static final String QUESTION_TIME = "question_time";
        public static final String QUESTION_CONTENT = "question_content";
        public static final String LIVE_TITLE = "live_title";
        public static final String TEACHER_ID = "teacher_id";
        public static final String ROOM_ID = "room_id";
        public static final String LIVE_ROOM_QUESTION = "liveroom_question";
        public static final String LIVE_ROOM_NAME = "liveroom_name";

        // 历史直播
        public static final String PAST_lIVEROOM_ENTER = "past_liveroom_enter";
        public static final String PAST_LIVE_ROOM_LEAVE = "past_liveroom_leave";
        public static final String PAST_ENTER_TIME = "past_enter_time";
        public static final String PAST_LEAVE_TIME = "past_leave_time";
        public static final String FINDER_LIVE_TITLE = "past_live_title";
        public static final String FINDER_IN_TIME = "enter_time";
        public static final String FINDER_OUT_TIME = "leave_time";
        /**
         * The text is "past_liveroom_name", whereas the current-room counterpart LIVE_ROOM_NAME is
         * "liveroom_name"; the two are separate properties.
         */
        public static final String LIVE_ROOM_LEAVE_NAME_FINDER = "past_liveroom_name";


        public static final String PAST_STAY_TIME = "past_stay_time";
        //收听直播转播音频
        public static final String CLICK_AUDIO_PLAY = "click_audioplay";
        //语音直播选股
        public static final String BROADCAST_STOCK_CHOOSE = "broadcast_stock_choose";
        //语音直播选股确认
        public static final String BROADCAST_STOCK_CONFIRM = "broadcast_stock_confirm";
        //语音直播预约
        public static final String CLICK_BROADCAST_VIDEO_YUYUE = "click_broadcast_video_yuyue";
    }

    //神策popup_audio 常量值
    public interface FloatMusicAttrValue {
        String POPUP_AUDIO = "popup_audio";
    }

    //音频播放事件content 常量值
    public interface MediaElementContent {
        String PLAY_AUDIO = "play_audio";
        /**
         * PLAY_AUDIO is "play_audio" but STOP_AUDIO is "exit_audioplay", so the pair shares no
         * common stem, and a search by one prefix finds only one of them.
         */
        String STOP_AUDIO = "exit_audioplay";
    }

    //股票策略事件  常量值
    public interface StockStrategyElementContent {
        String ENTER_DUOKONG = "enter_duokong";
        String ENTER_TAOJIN = "enter_taojin";
        String ENTER_LIANGHUA = "enter_lianghua";
        /**
         * These codes contain the same feature words as SensorsElementAttr.CommonAttrValue
         * (lianghua, duokong, taojin) but inside longer strings, so they never equal those values.
         */
        String CLICK_TAOJIN_BUTTON = "click_taojin_button";
        String CLICK_LIANGHUA_BUTTON = "click_lianghua_button";
        String CLICK_DUOKONG_BUTTON = "click_duokong_button";
        String CLICK_CONSIST_STOCK = "click_consist_stock";
        String DAILY_POPULAR_DETAIL = "daily_popular_detail";
        /**
         * The literal is exactly "click_fliter". Any change to its spelling yields a new code
         * instead of renaming this one.
         */
        String CLICK_FLITER = "click_fliter";
        String CLICK_INDUSTRY_STOCK = "click_industry_stock";
        String CLICK_GAINIAN_BUTTON = "click_gainian_button";
        String ENTER_GAINIAN = "enter_gainian";
    }

    //个股诊断事件  常量值
    public interface StockDiagnosisElementContent {
        String ENTER_ZHENGU_RESULT = "enter_zhengu_result";
        String ENTER_ZHENGU = "enter_zhengu";
        String CLICK_ZHENGU_STOCKCARD = "click_zhengu_stockcard";
        String CLICK_ZHENGU_INPUT = "click_zhengu_input";
        String CLICK_ZHENGU_BUTTON = "click_zhengu_button";
        String CLICK_ZHENGU_CLOSE = "click_zhengu_close";
        /**
         * Same text as SensorsElementAttr.StockDiagnosisAttrKey.ENTER_ZHENGU_SOURCE, where it is a
         * property key; both constants write the identical string.
         */
        String ENTER_ZHENGU_SOURCE = "enter_zhengu_source";
        String TC_XCX_ZHENGU = "tc_xcx_zhengu";
        String ZHENGU_ENTER_STOCKDETAIL = "zhengu_enter_stockdetail";
    }

    public interface QuoteElementContent {

    }

    //小程序事件  常量值
    public interface OpenMiniProgramElementContent {
        String GO_WECHAT_MINIPROGRAM = "go_wechat_miniprogram";
    }
}
