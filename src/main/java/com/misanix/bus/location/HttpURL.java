/*
 * Endpoint URLs for the app's HTTP calls, such as the heartbeat, machine online and card-list
 * requests made elsewhere in this code.
 */
package com.misanix.bus.location;

public class HttpURL {
  /**
   * Every URL below except LOCATION is built from this base, so changing it moves all of them
   * together; LOCATION names its own host and port.
   */
  public static final String BASE_PATH = "http://attendance.example:38082";

  // 检查版本 更新
  public static final String CHECK_UPDATE = BASE_PATH + "/app/upgradeByNameAndType";
  // 注册
  public static final String REGISTER = BASE_PATH + "/attendance/machineLogin";
  // 上线
  public static final String LOGIN = BASE_PATH + "/attendance/machineOnline";
  // 提交机器信息
  public static final String SUBMIT_ATTENDANCE_MESSAGE = BASE_PATH + "/machineInfo/uploadMachineInfo";
  // 心跳接口
  public static final String HEARTBEAT = BASE_PATH + "/attendance/heartbeat";
  // 下线
  public static final String LOGOUT = BASE_PATH + "/attendance/machineLogout";
  //提交位置
  public static final String LOCATION = "http://203.0.113.10:10006/track/uploadPoints";
  //打卡
  public static final String CHECKCARD = BASE_PATH + "/attendanceCard/check";
  //提交打卡记录
  public static final String SUBMITRECORD = BASE_PATH + "/attendanceCard/uploads";
  //拉卡记录
  public static final String PULL_CARDLIST = BASE_PATH + "/attendanceCard/getCardUserList";


}
