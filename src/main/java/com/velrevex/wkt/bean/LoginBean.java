/*
 * Login response that adds a User with id and type to BaseBean's status fields.
 */
package com.velrevex.wkt.bean;

public class LoginBean extends BaseBean {
    public class User
    {
        public String id;
        public String type;
    }
    public User user;
}
