/*
 * Two public strings: a contact handle and the URL of its QR code image.
 */
package com.sina.ggt.httpprovider.data;

public class AdviserWechat  {
    public String wechat;
    public String qrcodeUrl;
}
