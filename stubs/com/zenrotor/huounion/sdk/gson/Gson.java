package com.zenrotor.huounion.sdk.gson;

/**
 * STAND-IN for the HuoUnion host's copy of Gson: hands on to com.google.gson.Gson.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
