package wst.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmenia.jinmuzhibaomu.R;

/**
 * A web page (extra "url") under its title (extra "title"): the agreement, an announcement, an advert.
 */
public class NoticDetailAcitvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_notic_detail);
        ((TextView) findViewById(R.id.core_tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.core_webview);
        // links of the page open here rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void goBack(View view) {
        finish();
    }
}
