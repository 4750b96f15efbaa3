package com.norveno.cn.bean;

/**
 * One open order near the nurse, as NursListAdapter shows it. Times are unix seconds as text,
 * ServiceTime is in days, Distance in metres, PatientGender a number as text.
 */
public class NearOrderBean {
	/**
	 * There are no setters; the fields keep "" unless filled without going through these
	 * accessors.
	 */
	private String NurseType = "";
	/**
	 * CreateTime and StartTime are unix seconds as text, the input of the ConfigUtils date
	 * formatters.
	 */
	private String CreateTime = "";
	private String StartTime = "";
	private String ServiceTime = "";
	/**
	 * Metres as text. ConfigUtils.getStringDistance turns "350" into "350m" and "1234" into
	 * "1.2km".
	 */
	private String Distance = "";
	private String PatientGender = "";
	private String Age = "";

	public String getNurseType() {
		return NurseType;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getServiceTime() {
		return ServiceTime;
	}

	public String getDistance() {
		return Distance;
	}

	public String getPatientGender() {
		return PatientGender;
	}

	public String getAge() {
		return Age;
	}
}
