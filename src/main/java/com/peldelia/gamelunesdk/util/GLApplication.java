/*
 * Lazily created process-wide holder for the current User and the GLInitParam. Its getters never
 * return null; they create an empty object the first time they are called. clearAll drops both
 * values and the singleton itself, so the next getInstance builds a fresh holder. Nothing here is
 * synchronized.
 */
package com.peldelia.gamelunesdk.util;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.pojo.GLInitParam;

public class GLApplication {

    private static GLApplication application;

    public static GLApplication getInstance(){
        if (application == null)
            application = new GLApplication();
        return application;
    }

    /** User */
    private User user;
    private GLInitParam initParam;

    public GLInitParam getInitParam() {
        if (initParam == null)
            initParam = new GLInitParam();
        return initParam;
    }

    public void setInitParam(GLInitParam initParam) {
        // A null argument is replaced with an empty GLInitParam, so getInitParam keeps returning a
        // non-null value. The stored value is logged through its toString.
        this.initParam = initParam == null?
            new GLInitParam(): initParam;
        MLog.i(Constants.TAG, this.initParam.toString());
    }

    public User getUser() {
        if (user == null)
            user = new User();
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 清空user
     */
    public void clearUser(){
        this.user = null;
    }

    /**
     * 清空
     */
    public void clearAll(){
        clearUser();
        initParam = null;
        // Callers still holding the old instance see it with both fields cleared.
        application = null;
    }

}
