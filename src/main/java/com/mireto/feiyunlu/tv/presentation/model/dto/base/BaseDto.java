/*
 * Base type whose analyseBody returns the given JSONObject unchanged. The method is public and
 * non-final, so subclasses can override it to turn a body into another object.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.base;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseDto implements Serializable {

    private static final long serialVersionUID = 1213087319218529863L;

    public Object analyseBody(JSONObject result) throws Exception {
        return result;
    }

    public void printInfo() {
        new Gson();
    }

}
