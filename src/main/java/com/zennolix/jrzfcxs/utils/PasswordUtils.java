/*
 * Stores the lock's password mode and the digit and gesture passwords in one private preferences
 * file. getInstance must be called first, because it opens the preferences and editor that every
 * other method uses. All writes go through the one shared editor and are committed synchronously.
 */
package com.zennolix.jrzfcxs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolix.jrzfcxs.App;

public class PasswordUtils {

    private static PasswordUtils utils;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    public static PasswordUtils getInstance() {
        if (utils == null) {
            synchronized (PasswordUtils.class) {
                utils = new PasswordUtils();
            }
        }

        // The preferences and editor are static fields, filled once on whichever getInstance call
        // comes first and then shared.
        if (sp == null) {
            sp = App.app.getSharedPreferences("password_model_sp", Context.MODE_PRIVATE);
        }

        if (editor == null) {
            editor = sp.edit();
        }

        return utils;
    }

    public static int MODEL_NONE = 0;//无密码
    public static int MODEL_DIGIT = 1;//数字
    public static int MODEL_GESTURE = 2;//手势

    /**
     * 设置密码模式
     */
    public void setPasswordModel(int password_model) {
        editor.putInt("password_model", password_model);
        // commit writes on the calling thread and returns only once the write has finished.
        editor.commit();
    }


    /**
     * 获取密码模式
     */
    public int getPasswordModel() {
        // With no saved mode, the default 0 means no password.
        return sp.getInt("password_model", MODEL_NONE);
    }


    /**
     * 设置数字密码
     */
    public void setDigitPassword(String digit) {
        editor.putString("digit_password", digit);
        editor.commit();
    }


    /**
     * 获取数字密码
     */
    public String getDigitPassword() {
        // Returns null until a digit password is saved; the gesture getter behaves the same way.
        return sp.getString("digit_password", null);
    }



    /**
     * 设置手势密码
     */
    public void setGesturePassword(String password) {
        editor.putString("gesture_password", password);
        editor.commit();
    }


    /**
     * 获取手势密码
     */
    public String getGesturePassword() {
        return sp.getString("gesture_password", null);
    }
}
