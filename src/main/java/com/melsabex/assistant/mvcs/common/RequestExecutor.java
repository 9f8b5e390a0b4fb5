/*
 * Fixes the name and pool settings of a PriorityExecutor used for request work.
 */
package com.melsabex.assistant.mvcs.common;

public class RequestExecutor extends PriorityExecutor {


    /**
     * 创建一个 RequestExecutor, 核心线程数量3，最大线程数量5， 等待时间为30秒
     */
    public RequestExecutor(){
        super("Request", 3, 5, 30 * 1000);
    }

}
