package com.leon.base.event;

import com.leon.base.model.SysPdf;

import java.util.List;

/**
 * Result of asking the backend for its document list, or an error message.
 */
public class SysPdfEvent {
    private boolean success;
    private List<SysPdf> list;
    private String message;

    public SysPdfEvent(boolean success, List<SysPdf> list, String message) {
        this.success = success;
        this.list = list;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<SysPdf> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }
}
