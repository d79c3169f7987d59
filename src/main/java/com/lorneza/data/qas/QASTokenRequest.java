/*
 * JSON body that QasApi.fetchToken posts; Gson writes each field under its own name.
 */
package com.lorneza.data.qas;

public class QASTokenRequest {
    public String AppName;
    public String AppType;
    public String AppVer;
    public String OrgCode;
    public String Tag;
    public String Token;
}
