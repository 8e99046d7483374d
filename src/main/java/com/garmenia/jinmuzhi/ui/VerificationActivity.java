/*
 * Second registration step: it takes the phone number and password from its starting intent and
 * requests a verification code as soon as it opens. The resend button is locked behind a 60-second
 * countdown. nextStep accepts only a six-character code, asks the server whether it exists, and on
 * success opens CourseAreaActivity for a result. The countdown state lives in count and is
 * advanced by a runnable that reposts itself every second on the main looper.
 */
package com.garmenia.jinmuzhi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.search.util.GetVerifycodeUtil;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhibaomu.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends Activity {

    private String phoneNumber;
    private String password;
    private String verifyCode;

    private EditText et_content;
    private ImageView iv_delete_pointer;
    private Dialog proDialog;
    private TextView tv_prompt;
    private Button btn_send;

    /**
     * Seconds left before resending is allowed; the runnable resets it to 60 when it reaches zero.
     */
    private int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        find();
        getInfo();
        getVerificationCode();
        // A code was just requested, so the button is disabled and the countdown begins right
        // away.
        btn_send.setEnabled(false);
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void find() {
        proDialog = DialogUtil.getCenterProgressDialog(this, R.string.waiting, true);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        et_content = (EditText) findViewById(R.id.et_content);
        // The watcher uses iv_delete_pointer, which is assigned a few lines below; this works
        // because no text change fires before find returns.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                if (s.length() > 0) {
                    iv_delete_pointer.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_pointer.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_delete_pointer = (ImageView) findViewById(R.id.iv_delete_pointer);
        iv_delete_pointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setText("");
            }
        });
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the countdown starts stops repeated taps from
                // sending several requests.
                getVerificationCode();
                btn_send.setEnabled(false);
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        });
    }

    private void getInfo() {
        // The "phoneNumber" extra must be present, because getVerificationCode calls trim on it.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        password = getIntent().getStringExtra("password");
    }

    private void getVerificationCode() {
        // The trimmed number is sent, while the prompt shows the number as received.
        Log.i("tag", phoneNumber.trim());
        new GetVerifycodeUtil(this).getVerifycode(phoneNumber.trim());
        tv_prompt.setText("验证码已发送到：" + phoneNumber);
    }


    public void goBack(View view) {
        finish();
    }

    public void nextStep(View view) {
        if (isOk()) {
            checkverifycode(verifyCode);
        } else {
            Toast.makeText(this, "请正确填写验证码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the trimmed input in verifyCode as a side effect that nextStep relies on; " 123456 "
     * passes and "12345" fails, and the characters are not otherwise checked.
     */
    private boolean isOk() {
        verifyCode = et_content.getText().toString().trim();
        return verifyCode.length() == 6;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the screen started with 15151 returns 17171, the same code is set as this
        // activity's result and it finishes, so a caller that checks 17171 can close as well.
        switch (requestCode) {
            case 15151:
                if (resultCode == 17171) {
                    setResult(17171);
                    finish();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void checkverifycode(final String verifycode) {
        // The dialog is shown only if it is not already up; onFinish dismisses it after both
        // success and failure.
        if (!proDialog.isShowing()) {
            proDialog.show();
        }
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("phone", phoneNumber);
        requestParams.put("verifyCode", verifycode);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpShortCard(this, "checkverifycode.action",
                requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response>>>>>>>>>>", response.toString());
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String exist = data.getString("exist");
                            // exist "1" moves on to the next screen; any other value shows a
                            // toast, and a missing data or exist field is only printed.
                            if (exist.equals("1")) {// 验证码存在
                                Intent intent = new Intent(VerificationActivity.this, CourseAreaActivity.class);
                                intent.putExtra("phoneNumber", phoneNumber);
                                intent.putExtra("password", password);
                                // The field is sent here; it holds the same value as the
                                // verifycode argument when called from nextStep.
                                intent.putExtra("verifyCode", verifyCode);
                                startActivityForResult(intent, 15151);
                            } else {
                                Toast.makeText(VerificationActivity.this,
                                        "验证码不存在", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        proDialog.dismiss();
                        super.onFinish();
                    }

                });
    }

    /**
     * The label shows count and then decrements it. For example, the first run shows 60 and leaves
     * 59; after the runs that show 60 through 1, count is 0, so the next run re-enables the button
     * and resets count to 60.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (count <= 0) {
                btn_send.setText("重发验证码");
                btn_send.setEnabled(true);
                count = 60;
            } else {
                btn_send.setText("重发验证码（" + count-- + "）");
                // Each tick posts the next one through a new main-looper Handler, one second
                // later.
                new Handler(Looper.getMainLooper()).postDelayed(runnable, 1000);
            }
        }
    };
}
