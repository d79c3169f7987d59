/*
 * Lists the numeric codes that AYERS responses return in their code field, each paired with a
 * message. Only code is kept as a property; message is a bare constructor parameter, so callers
 * can compare codes but cannot read the text from the enum.
 */
package com.mt.trade.ayers.data.entity

/**
 * Description:接口返回 错误信息
 * 如:
 *  - 1XXXX 表示 接口请求系统级错误
 *  - 20XXX 表示 参数相关错误
 *  - 30XXX 表示 用户操作流程相关错误
 */
enum class AyersErrorCode(val code: Int, message: String) {

    SUCCESS(1, "操作成功"),

    /**
     * 接口请求系统级 错误
     */
    FAILED(10000, "操作失败"),

    ERROR(10001, "系统繁忙"),

    /**
     * 参数相关错误
     */
    INVALID(20001, "参数错误"),

    /**
     * 用户操作流程相关错误
     */
    TIME_OUT(30001, "请求超时"),

    JSON_PARSE_ERROR(30002, "解析json对象错误"),

    NO_ACCOUNT(30003, "未绑定账户"),

    PASSWORD_INVALID(30005, "交易密码错误"),

    /**
     * UN_LOGON means the trade login is missing, while USER_SYS_UN_LOGIN means the user login is
     * missing. AyersInterceptor posts a different event for each of the two.
     */
    UN_LOGON(30006, "交易未登录"),
    USER_SYS_UN_LOGIN(30007,"用户未登录"),

    TRADE_PASSWORD_ERROR_NO_TRY(30008, "今日交易密码重试次数已达上限"),

    NEW_OLD_EMAIL_SAME(30009, "新旧邮箱不能一致"),

    VERIFY_CODE_FAILED(30010, "验证码错误"),

    AUTH_CODE_ERROR(30011, "令牌已过期或不存在"),

    PASSWORD_NOT_ENCRYPT_ERROR(30012, "密码未加密"),

    REQUEST_FAILED(30013, "请求失败:"),

    TRADING(31101, "交易中"),

    PRE_CALL_AUCTION(31102, "当前为开盘竞价时段，提交后将立即参与开盘竞价交易"),

    AFTER_CALL_AUCTION(31103, "当前为收盘竞价时段，提交后将立即参与收盘竞价交易"),

    UN_TRADE(31201, "请于开市后提交订单"),

    UN_PRE_CALL_AUCTION(31202, "当前时段不可下单，请于9:30开市后提交订单"),

    UN_AFTER_CALL_AUCTION(31203, "交易所收盘竞价参考价计算中，不可提交订单"),

    UNABLE_CANCEL(31204, "当前时段不能撤单"),

    UN_CALL_AUCTION(31205, "非集合竞价时段"),

    PARAMETER_CHECK_ERROR(31206, "参数校验失败")

}
