package com.leon.base.event;

/**
 * Result of asking the backend for a policy page: its title and address, or an error message.
 */
public class ProxyEvent {
    private boolean success;
    private String title;
    private String url;
    private String message;

    public ProxyEvent(boolean success, String title, String url, String message) {
        this.success = success;
        this.title = title;
        this.url = url;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
