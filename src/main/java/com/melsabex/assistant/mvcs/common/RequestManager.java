/*
 * Eagerly created singleton that owns one RequestExecutor and starts it in the constructor.
 * startExecutor recreates a null executor and calls start, which leaves a live one in place.
 */
package com.melsabex.assistant.mvcs.common;

public class RequestManager {

    private static RequestManager instance = new RequestManager();
    private RequestExecutor requestExecutor;

    private RequestManager(){
        requestExecutor = new RequestExecutor();
        startExecutor();
    }

    public static RequestManager getInstance(){
        if (instance == null){
            instance = new RequestManager();
        }
        return instance;
    }

    public void startExecutor(){
        if (requestExecutor == null)
            requestExecutor = new RequestExecutor();
        requestExecutor.start();
    }

}
