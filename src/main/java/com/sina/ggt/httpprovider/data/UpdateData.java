/*
 * Getter/setter holder for eight strings: channel, description, downloadUrl, enable, force, id,
 * osName and version. No value is parsed, validated or compared here.
 */
package com.sina.ggt.httpprovider.data;

public class UpdateData {

  private String channel;
  private String description;
  private String downloadUrl;
  /**
   * enable, and force below it, are Strings rather than booleans. Callers receive the raw text and
   * must decide themselves which values count as set, and how to compare version strings.
   */
  private String enable;
  private String force;
  private String id;
  private String osName;
  private String version;

  public String getChannel() {
    return channel;
  }

  public String getDescription() {
    return description;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getEnable() {
    return enable;
  }

  public String getForce() {
    return force;
  }

  public String getId() {
    return id;
  }

  public String getOsName() {
    return osName;
  }

  public String getVersion() {
    return version;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setEnable(String enable) {
    this.enable = enable;
  }

  public void setForce(String force) {
    this.force = force;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setOsName(String osName) {
    this.osName = osName;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
