/*
 * Single user profile in Result, with int id, type and sex plus nested School and Subject objects;
 * school_name appears both on Result and inside School, as separate fields.
 */
package com.velrevex.wkt.bean;

public class UserBean extends BaseBean {
    public class Result
    {
        public int id;
        public String name;
        public int type;
        public int sex;
        public String phone;
        public String create_time;
        public String school_id;
        public String discipline_id;
        public String personal_profile;
        public String school_name;
        public String icon;
        public School School;
        public Subject Subject;
    }

    public class School
    {
        public String school_name;
    }

    public class Subject
    {
        public String classname;
    }

    public Result Result;
}
