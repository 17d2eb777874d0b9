/*
 * School list in Result, each entry an id and a school_name.
 */
package com.velrevex.wkt.bean;

import java.util.ArrayList;

public class SchoolBean extends BaseBean {
    public class School
    {
        public String id;
        public String school_name;
    }
    public ArrayList<School> Result;
}
