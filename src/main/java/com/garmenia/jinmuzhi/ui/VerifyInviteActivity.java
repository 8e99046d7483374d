/*
 * First registration step: it collects a phone number and password and checks both with
 * InputCheckUtil. Valid input is passed to VerificationActivity, started for a result with code
 * 15151. When that screen reports 17171, this one finishes too, so the steps close together.
 */
package com.garmenia.jinmuzhi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.jinmuzhi.ui.search.util.InputCheckUtil;
import com.garmenia.jinmuzhibaomu.R;

public class VerifyInviteActivity extends Activity {

    private EditText mEtPhoneNumber;
    private EditText mEtPassword;
    private String phoneNumber;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vifity_register);
        find();
    }

    private void find() {
        mEtPhoneNumber = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
    }

    /**
     * The View parameter fits a layout click handler; invalid input shows a toast and starts
     * nothing.
     */
    public void nextStep(View view) {
        if (isOk()) {
            Intent intent = new Intent(this, VerificationActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("password", password);
            startActivityForResult(intent, 15151);
        } else {
            Toast.makeText(this, "请正确填写用户名与密码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both fields are trimmed into phoneNumber and password as a side effect, so nextStep forwards
     * the trimmed values.
     */
    private boolean isOk() {
        phoneNumber = mEtPhoneNumber.getText().toString().trim();
        password = mEtPassword.getText().toString().trim();
        return InputCheckUtil.isPhoneNumberValid(phoneNumber) && InputCheckUtil.isPsdValid(password);
    }


    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a plain back press, leaves this screen open for another
        // attempt.
        switch (requestCode) {
            case 15151:
                if (resultCode == 17171) {
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
