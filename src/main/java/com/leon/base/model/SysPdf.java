package com.leon.base.model;

/**
 * One entry of the backend's document list (a PDF or a video), filled by Gson.
 */
public class SysPdf {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
