/*
 * Message record whose display time is either a stored string or a relative phrase computed from
 * dt. getTime chooses between them by type: the default type 1 returns the stored time, and any
 * other type calls getTimeOff, which needs dt to be set.
 */
package cn.wellador.entity;

import java.util.Date;

public class MsgInfo {
private  Integer status;
private String content;
private Date dt;
private String time;
private Integer type=1;

public Integer getType() {
return type;
}

public void setType(Integer type) {
this.type = type;
}

public Date getDt(){
return dt;
}

public void setDt(Date dt){
this.dt = dt;
}

public Integer getStatus() {
return status;
}

public void setStatus(Integer status) {
this.status = status;
}

public String getContent() {
return content;
}

public void setContent(String content) {
this.content = content;
}

public String getTime(){
return type==1?time:getTimeOff();
}

public void setTime(String time) {
this.time = time;
}

/**
 * Uses the largest unit that is at least 1. A 90-minute gap gives days 0 and hours 1, so "1小时前".
 * Ten days gives "一周前", and 30 days or more gives "一个月前". A dt at or after now leaves every unit
 * at 0 and yields "刚刚".
 */
public String getTimeOff(){
String timeOff = null;
Date now = new Date();
long time = now.getTime()-dt.getTime();
int days = (int) Math.floor(time/(24*3600*1000));
int hours = (int) Math.floor(time/(3600*1000));
int minutes = (int) Math.floor(time/(60*1000));
int second = (int) Math.floor(time/1000);
if (days>0) {
if (days<30) {
// Counting down makes the first match equal the whole day count; days 8 to 29 all map to the
// one-week text.
for (int i = 29; i >= 1; i--) {
if (days>=i) {
if (i > 7) {
timeOff = "一周前";
} else {
timeOff = i+"天前";
				};
 break;
			};
			}
		} else {
timeOff = "一个月前";
		};
	} else {
if (hours > 0) {
for (int i = 24; i >= 1; i--) {
if (hours>=i) {
timeOff = i+"小时前";
 break;
				}
			};
	} else {
if (minutes > 0) {
for (int i = 60; i >= 1; i--) {
if (minutes>=i) {
timeOff = i+"分钟前";
					break;
					}
				};
		} else {
if (second > 0) {
for (int i = 60; i >= 1; i--) {
if (second>=i) {
timeOff = i+("秒钟前");
 break;
							};
 };
			} else {
timeOff = "刚刚";
			};
		}
		}
		};
return timeOff;
	}
}
