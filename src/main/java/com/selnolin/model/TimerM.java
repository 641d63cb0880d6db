/*
 * Models a server reply about a shop's business hours in three nested levels. The outer object
 * holds ret, msg and data; data holds code, msg and info; info holds the open flag, three start
 * and end hour pairs, the weekend switches and status. Every value is kept as a String, following
 * the quoted JSON sample. The nested classes are inner, not static, so creating one directly needs
 * an enclosing TimerM instance.
 */
package com.selnolin.model;

public class TimerM {
//	{"ret":"200","data":
//		{"code":0,"msg":"成功",
//			"info":{
//			"business_hour":"1",//营业状态（营业|停业）是否休息
//			"business_start_hour1":"",//默认读取时营业开始时间1
//			"business_end_hour1":"",//默认读取时营业结束时间1
//			"business_start_hour2":"",
//			"business_end_hour2":"",
//			"business_start_hour3":"",
//			"business_end_hour3":"",
//			"off_on_saturday":"1",//周六休息时间开关 0关闭 1开启
//			"off_on_sunday":"1",//周日休息时间开关 0关闭 1开启
//			"status":"1"
//		}
//		}
//	}
	
	private String ret;
	private String msg;
	/**
	 * Stays null until setData is called, so readers must check it before calling getInfo.
	 */
	private TimerData data;
	
	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}



	public TimerData getData() {
		return data;
	}

	public void setData(TimerData data) {
		this.data = data;
	}



	/**
	 * Mirrors the data object; code is a number in the sample but is stored here as text, so
	 * compare it as a string, for example "0".
	 */
	public class TimerData{
		private String code;
		private String msg;
		private TimerInfo info;
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public TimerInfo getInfo() {
			return info;
		}
		public void setInfo(TimerInfo info) {
			this.info = info;
		}
	}
	
	/**
	 * Holds one id with a single start and end hour; no field of the other classes here is of this
	 * type.
	 */
	public class TimerDetail{
		private String id;
		private String start_hour;
		private String end_hour;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getStart_hour() {
			return start_hour;
		}
		public void setStart_hour(String start_hour) {
			this.start_hour = start_hour;
		}
		public String getEnd_hour() {
			return end_hour;
		}
		public void setEnd_hour(String end_hour) {
			this.end_hour = end_hour;
		}
	}
	/**
	 * Mirrors info. Per the sample notes, off_on_saturday and off_on_sunday use "0" for off and
	 * "1" for on. They are strings, so a check must compare text, not numbers.
	 */
	public class TimerInfo{
		private String business_hour;
		/**
		 * The three opening periods are separate numbered fields rather than a list, so a fourth
		 * period would need two new fields and four new accessors.
		 */
		private String business_start_hour1;
		private String business_end_hour1;
		private String business_start_hour2;
		private String business_end_hour2;
		private String business_start_hour3;
		private String business_end_hour3;
		private String off_on_saturday;
		private String off_on_sunday;
		private String status;
		public String getBusiness_hour() {
			return business_hour;
		}
		public void setBusiness_hour(String business_hour) {
			this.business_hour = business_hour;
		}
		public String getBusiness_start_hour1() {
			return business_start_hour1;
		}
		public void setBusiness_start_hour1(String business_start_hour1) {
			this.business_start_hour1 = business_start_hour1;
		}
		public String getBusiness_end_hour1() {
			return business_end_hour1;
		}
		public void setBusiness_end_hour1(String business_end_hour1) {
			this.business_end_hour1 = business_end_hour1;
		}
		public String getBusiness_start_hour2() {
			return business_start_hour2;
		}
		public void setBusiness_start_hour2(String business_start_hour2) {
			this.business_start_hour2 = business_start_hour2;
		}
		public String getBusiness_end_hour2() {
			return business_end_hour2;
		}
		public void setBusiness_end_hour2(String business_end_hour2) {
			this.business_end_hour2 = business_end_hour2;
		}
		public String getBusiness_start_hour3() {
			return business_start_hour3;
		}
		public void setBusiness_start_hour3(String business_start_hour3) {
			this.business_start_hour3 = business_start_hour3;
		}
		public String getBusiness_end_hour3() {
			return business_end_hour3;
		}
		public void setBusiness_end_hour3(String business_end_hour3) {
			this.business_end_hour3 = business_end_hour3;
		}
		public String getOff_on_saturday() {
			return off_on_saturday;
		}
		public void setOff_on_saturday(String off_on_saturday) {
			this.off_on_saturday = off_on_saturday;
		}
		public String getOff_on_sunday() {
			return off_on_sunday;
		}
		public void setOff_on_sunday(String off_on_sunday) {
			this.off_on_sunday = off_on_sunday;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
	}
}
