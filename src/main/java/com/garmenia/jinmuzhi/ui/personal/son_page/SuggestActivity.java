/*
 * Collects feedback text and posts it to the "suggest.action" endpoint. initView connects the back
 * and submit views to onClick. Submit copies the text into the content field and stops locally
 * only when the field is empty; otherwise it calls httpRequest. httpRequest builds the request
 * from the stored uid and token plus the NetTools values. The response handler shows the outcome
 * and closes the screen only when the server's result is "1".
 */
package com.garmenia.jinmuzhi.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.Map;

import org.json.JSONObject;

public class SuggestActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvSubmit;
    private EditText etContent;
    /**
     * Set on submit just before httpRequest runs; httpRequest reads the text from this field, not
     * from the EditText.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_suggest_back);
        tvSubmit = (TextView) findViewById(R.id.tv_suggest_submit);
        etContent = (EditText) findViewById(R.id.et_suggest_content);

        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_suggest_back:
                finish();
                break;
            case R.id.tv_suggest_submit:
                content = etContent.getText().toString();
                // Only a completely empty field is stopped here. Nothing is sent and the screen
                // stays open, so the user can type and submit again.
                if (content.equals("")) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    httpRequest();
                }
                break;
        }
    }

    private void httpRequest() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);

        // uid and token come from the stored preference map. device, time
        // and sign come from NetTools.getmap.
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("content", content);
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));

        // The endpoint is given only as a name; HttpRestClient supplies the rest of the address.
        // The anonymous handler calls back into this activity through SuggestActivity.this.
        HttpRestClient.postHttpHuaShangha(this, "suggest.action", requestParams, new JsonHttpResponseHandler() {
            // A refusal (e.g. text of blanks only) shows the server's reason and keeps the screen.
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The result is compared as a string. Any value other than "1" takes the refusal
                // branch and leaves the screen open with the typed text.
                if (!"1".equals(response.optString("result"))) {
                    Toast.makeText(SuggestActivity.this, response.optJSONObject("error").optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // The screen closes only after an accepted submission, so every failure path
                // leaves the text in place for a retry.
                SuggestActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Here content is the handler's parameter, which shadows the field. The toast
                // shows the text the client passes on failure, not the user's input.
                Toast.makeText(SuggestActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
