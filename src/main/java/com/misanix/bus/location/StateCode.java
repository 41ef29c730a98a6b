/*
 * Integer codes compared against the state field of parsed server replies, and stored as the line
 * state.
 */
package com.misanix.bus.location;

public class StateCode {
  public static final int OFFLINE = 0;
  public static final int ONLINE = 1;

  public static final int SUCCESS = 1;//操作成功
  public static final int ERROR = -1;//操作失败
  public static final int machine_NOT_bind = -2;//设备未绑定
  public static final int USER_NOT_EXIST = -3;//用户不存在
  public static final int PESSWORD_ERROR = -4;//密码错误
  public static final int machine_is_bind_school = -5;//机器已经在另外一个学校中绑定
  public static final int machine_is_outline = -6;//该机器已经下线
  public static final int USER_DISABLED = -7;//用户禁用。
  public static final int SCHOOL_NOT_EXIST = -600;//学校不存在
  public static final int MACHINE_NOT_EXIST = -660;//机器不存在
  /**
   * Has the same value, -7, as USER_DISABLED, so one switch cannot list both as cases and a reply
   * state of -7 alone does not say which is meant.
   */
  public static final int CARD_NOT_EXIST = -7;
  public static final int UNBIND = -8; //该卡未绑定
  public static final int SCHOOL_ERROR = -9; //学校信息有误
}
