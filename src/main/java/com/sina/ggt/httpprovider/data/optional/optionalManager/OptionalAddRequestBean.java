/*
 * Carries the fields needed to add one stock to optional groups: its codes, exchange, market and
 * name, plus serverId and token.
 */
package com.sina.ggt.httpprovider.data.optional.optionalManager;

/**
 * 添加自选股的参数 (addOptionalStock)。groupNames 为逗号分隔的分组名。
 */
public class OptionalAddRequestBean {
    public String groupNames;
    public String eicode;
    public String exchange;
    public String securityMarket;
    public String securityNo;
    public String securityName;
    public String serverId;
    public String token;
}
