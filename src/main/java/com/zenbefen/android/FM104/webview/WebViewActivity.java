/*
 * Shows either supplied HTML or a remote page in a WebView, under a header bar with a back button
 * and a title. When the intent carries a non-empty "flag", the "url" extra is styled and loaded
 * directly, and the title comes from the intent. Otherwise GetTitleTask downloads the page with
 * Jsoup to read its head title, then loads the address on the main thread and sets the header
 * text. setListener configures the WebView and the back button only after one of these paths has
 * chosen the content. Back navigation, from the button or the hardware key, steps back through
 * WebView history before leaving the screen.
 */
package com.zenbefen.android.FM104.webview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    private ImageView mBackBtn;
    private TextView textView;
    /**
     * Initial header text, shown by initHeadView before any title is known; GetTitleTask falls
     * back to this same text when neither the page nor the intent supplies a title.
     */
    private String title = "获取标题...";

    private String url;

    /**
     * A non-empty value selects the inline HTML path. setListener reads it again to decide on the
     * wide viewport and JavaScript. A missing extra gives null, which TextUtils.isEmpty treats as
     * empty.
     */
    private String flag = "";
    Document doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        mWebView = (WebView) findViewById(R.id.web_view);
        url = getIntent().getStringExtra("url");
        flag = getIntent().getStringExtra("flag");
        // This must run before either branch, because both branches write to textView and
        // setListener uses mBackBtn.
        initHeadView();
        if(!TextUtils.isEmpty(flag)){
            // "url" holds HTML content here, not an address
            title = getIntent().getStringExtra("title");
            if("aboutUs".equals(flag)){
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                // The 10-unit side margins are multiplied by Variable.DESITY and cast to int, so a
                // factor of 1.5 gives 15 pixels on each side.
                param.setMargins((int)(10*Variable.DESITY),0,(int)(10*Variable.DESITY),0);
                mWebView.setLayoutParams(param);
            }
            // The style block clears backgrounds and body margins, sets 16px text and breaks long
            // words. The middle and big body classes raise the size to 26px and 38px.
            url = "<style>*{background: none;} body, body.small{margin:0;padding-top:0;font-size:16px;line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>" + url;
            // With a null base URL, relative references in the markup have no site to resolve
            // against.
            mWebView.loadDataWithBaseURL(null,url,"text/html","utf-8",null);
            textView.setText(title);
            setListener();
        }else {
            new GetTitleTask().execute();
        }
    }

    private void initHeadView() {

        RelativeLayout header = (RelativeLayout) findViewById(R.id.header_layout);
        header.setBackgroundColor(getResources().getColor(R.color.text_blue));
        mBackBtn = (ImageView) header.findViewById(R.id.header_left_btn);
        mBackBtn.setImageResource(R.drawable.button_return_2x);
        mBackBtn.setVisibility(View.VISIBLE);
        header.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
        textView = (TextView) header.findViewById(R.id.header_title);
        textView.requestFocus();
        textView.setText(title);

    }

    private void setListener() {
        // Wide viewport and JavaScript are switched on only for remote pages; inline HTML keeps
        // the WebView defaults.
        if(TextUtils.isEmpty(flag)){
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Colour 0 is fully transparent, so the activity layout shows through behind the content.
        mWebView.setBackgroundColor(0);
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Replaces the client set above
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button presses first walk back through pages visited inside the WebView. Only
                // with no history left does the activity close, using the slide animations.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    WebViewActivity.this.finish();
                    WebViewActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });
    }

    final class InJavaScriptLocalObj {
    }

    private class GetTitleTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The placeholder is not a page title: without one the fallbacks below apply.
            title = "";
            try {
                // Runs off the main thread because it is a blocking network fetch. On IOException
                // the title stays empty.
                doc = Jsoup.connect(url).get();
                if (doc != null) {
                    Element head = doc.getElementsByTag("head").first();
                    if (head != null) {
                        Element ti = head.getElementsByTag("title").first();
                        if(ti != null){
                            title = ti.text();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Fallback order is page title, then the "title" extra, then the initial text. For
            // example, a failed fetch with no extra ends on the initial text, so title is
            // non-empty when the next check runs.
            if (TextUtils.isEmpty(title)) {
                title = getIntent().getStringExtra("title");
                if (TextUtils.isEmpty(title)) {
                    title = "获取标题...";
                }
            }
            if (!TextUtils.isEmpty(title)) {
                // The page starts loading only after the Jsoup request has finished or failed, so
                // slow networks delay both the title and the content.
                mWebView.loadUrl(url);
                textView.setText(title);
            }
            setListener();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        // Only the back key with WebView history is consumed here; every other key goes to
        // BaseActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

}
