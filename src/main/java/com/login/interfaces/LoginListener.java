/*
 * Callback contract that receives a user name and password when a login is submitted.
 */
package com.login.interfaces;

public interface LoginListener {

    public void login(String userName,String password);
}
