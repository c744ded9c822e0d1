/*
 * Turns a request's parameters into the JSON body that MidenoService posts.
 */
package com.mideno.deliprint.mark.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class ParamUtil {
    public static String requestParams(HashMap<String, Object> params) {
        return JSON.toJSONString(params);
    }
}
