package com.zennolix.jrzfcxs.activity;

/**
 * Sets a new digit password (entered twice), makes digit the password model and returns.
 */
public class EditPwdDigitActivity extends AddPwdDigitActivity {

    @Override
    protected void afterSaved() {
        finish();
    }
}
