/*
 * Key strings under which values are stored through SPUtils; the heartbeat service reads imei and
 * writes lineState with these.
 */
package com.misanix.bus.location;

/**
 * Stored data is looked up by the string value, not the field name, so changing a value orphans
 * earlier entries; several values differ from their names, as passWord is "password".
 */
public class SPKey {
  //机器的唯一标识号
  public static final String imei = "imei";
  //机器编号
  public static final String machineName = "machineName";
  //服务器登录的唯一标识符
  public static final String machineSignature = "machineSignature";
  //服务器图片地址
  public static final String imageServerUrl = "imageServerUrl";
  //在线状态
  public static final String lineState = "lineState";
  public static final String randomcode = "randomcode";
  //登录密码
  public static final String passWord = "password";
  //幼儿园名
  public static final String kindergartename = "kindergartenName";
  //幼儿园位置
  public static final String kindergartenlocation = "kindergartenLocation";

  //当前时间
  public static final String currenttime = "currenttime";
  public static final String time_kindergarten = "time_kindergarten";
  public static final String schoolName = "schoolName";

  public static final String sessionId = "sessionId";


}
