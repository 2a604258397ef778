/*
 * Holds one member's commute status as a plain bean. It stores the account, name, work-on and
 * work-out CommuteLog entries, work type, workplace code, total work time, and two marker display
 * flags. It has no logic: every getter and setter reads or writes its field directly. Unset fields
 * keep the Java defaults of null, 0 or false.
 */
package com.syvivan.syvivan.component.workonoff.model;

/**
 * 회원의 출퇴근 현황
 */
public class Commute {

    private String email;       //회원 계정
    private String name;        //회원 이름
    private CommuteLog workOn;  //출근 정보
    private CommuteLog workOut; //퇴근 정보
    private String workType;    //근무 유형
    private String homeCode;    //근무지 관련 코드
    private int workTime;       //총 근무 시간
    private boolean markerType; //마커 이미지 변경 처리 여부
    private boolean isMe;       //본인 위치 처리 여부

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CommuteLog getWorkOn() {
        return workOn;
    }

    public void setWorkOn(CommuteLog workOn) {
        this.workOn = workOn;
    }

    public CommuteLog getWorkOut() {
        return workOut;
    }

    public void setWorkOut(CommuteLog workOut) {
        this.workOut = workOut;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getHomeCode() {
        return homeCode;
    }

    public void setHomeCode(String homeCode) {
        this.homeCode = homeCode;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public boolean isMarkerType() {
        return markerType;
    }

    public void setMarkerType(boolean markerType) {
        this.markerType = markerType;
    }

    public boolean isMe() {
        return isMe;
    }

    /**
     * Bean naming turns the boolean field isMe into the accessor pair isMe/setMe, so the property
     * seen through these methods is named "me".
     */
    public void setMe(boolean me) {
        isMe = me;
    }
}
