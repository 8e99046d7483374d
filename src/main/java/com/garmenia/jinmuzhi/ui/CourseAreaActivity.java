/*
 * Finishes a registration by sending the phone number, the DES-encrypted password and the SMS code
 * it was started with, along with device, time and sign from NetTools, to register.action. A
 * progress dialog shows from the tap on submit until the handler's onFinish. On result "1" it
 * toasts success, sets result 17171 and finishes; any other result shows the server's error
 * message and the screen stays open.
 */
package com.garmenia.jinmuzhi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhibaomu.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the invite registration: registers the phone and password with the checked SMS code
 * (register.action) and returns 17171, which closes the verification and invite screens.
 */
public class CourseAreaActivity extends Activity {

    private String phoneNumber;
    private String password;
    private String verifyCode;
    private Dialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_course_area);
        // All three come from the starting Intent and are sent unchanged; a missing extra is null.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        password = getIntent().getStringExtra("password");
        verifyCode = getIntent().getStringExtra("verifyCode");
        proDialog = DialogUtil.getCenterProgressDialog(this, R.string.waiting, true);
        ((TextView) findViewById(R.id.core_tv_phone)).setText(phoneNumber);
    }

    public void goBack(View view) {
        finish();
    }

    public void submit(View view) {
        proDialog.show();
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("phone", phoneNumber);
        try {
            // If encryption throws, the trace is printed and the request goes on without passwd.
            requestParams.put("passwd", DES.encryptDES(password, "CHANGEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("verifycode", verifyCode);
        // device, time and sign all come from the one getmap call, so they are sent together as a
        // matching set.
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "register.action", requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A reply without result, or without an error object on failure,
                            // throws JSONException, which is only printed, so no toast appears and
                            // the screen stays.
                            if (response.getString("result").equals("1")) {
                                Toast.makeText(CourseAreaActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                setResult(17171);
                                finish();
                            } else {
                                Toast.makeText(CourseAreaActivity.this,
                                        response.getJSONObject("error").getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        // String concatenation turns a null message into the text "null" after the
                        // failure words.
                        Toast.makeText(CourseAreaActivity.this, "注册失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // Runs at the end of the request in this handler, closing the dialog that
                        // submit showed whether the reply succeeded or failed.
                        proDialog.dismiss();
                    }
                });
    }
}
