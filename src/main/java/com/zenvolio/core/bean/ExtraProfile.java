package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * A user's extra profile: roleType 1 for a worker (company, position, profession, degree), 2 for a student (major, enter and graduate time); both have city, real name, mobile and college.
 */
public class ExtraProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * roleType decides which fields mean anything. For 1, read company, position, profession and
     * degree; for 2, read major, enterTime and graduateTime. City, real name, mobile and college
     * apply to both.
     */
    private int roleType;
    private String cityName;
    private String realName;
    private String mobile;
    private String major;
    private String college;
    /**
     * Times are kept as the strings sent and are not parsed here.
     */
    private String enterTime;
    private String graduateTime;
    private String position;
    private String profession;
    private String company;
    private String degree;

    public int getRoleType() {
        return roleType;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMajor() {
        return major;
    }

    public String getCollege() {
        return college;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getGraduateTime() {
        return graduateTime;
    }

    public String getPosition() {
        return position;
    }

    public String getProfession() {
        return profession;
    }

    public String getCompany() {
        return company;
    }

    public String getDegree() {
        return degree;
    }
}
