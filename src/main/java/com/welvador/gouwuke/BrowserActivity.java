/*
 * Runs one WebView page screen that opens the "url" and "title" extras when a url is given, or
 * else the last page recorded. cur_url and cur_title are static, so they are shared by every
 * instance. The WebViewClient updates them only after a load that reported no error. The toolbar
 * drives history, stop, reload and favouriting. Favouriting stores the url and title through
 * DBManager and saves a 100x100 screenshot through ImageCaching under "icon" + cur_url, which is
 * the key GouWuKeActivity's favourites tab reads back. The back key walks the web history before
 * it closes the screen.
 */
package com.welvador.gouwuke;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

public class BrowserActivity extends Activity implements View.OnClickListener {

    private WebView mWebView;
    private ImageButton goback;
    private ImageButton goforward;
    private ImageButton refresh;
    private ImageButton back;
    private ImageButton stop;
    private ImageButton favour;
    DBManager dbManager;
    /**
     * Being static, it outlives this activity and becomes the page of the next launch that brings
     * no url; getProperWebSite adds the missing scheme.
     */
    private static String cur_url = "www.hao123.com";
    private static String cur_title = "www.hao123.com";

    /**
     * Set false by onReceivedError and true again once that page has finished; a failed page leaves
     * cur_url and cur_title unchanged.
     */
    boolean loadSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager = new DBManager(this);
        setContentView(R.layout.browser);
        findViews();
        setViews();
        String url = null;

        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("url")) {
            url = b.getString("url");
        }

        // Only a non-null url replaces the shared page; the title comes from the same extras and
        // is null when the sender puts only "url", as GouWuKeActivity does.
        if (url != null) {
            cur_url = url;
            cur_title = b.getString("title");
        }
        loadWebSite();
    }

    private void findViews() {
        mWebView = findViewById(R.id.webView);

        goback = findViewById(R.id.go_back);
        goforward = findViewById(R.id.go_forward);
        refresh = findViewById(R.id.btn_refresh);
        back = findViewById(R.id.btn_back);
        favour = findViewById(R.id.favour);
        stop = findViewById(R.id.btn_stop);

        goback.setOnClickListener(this);
        goforward.setOnClickListener(this);
        favour.setOnClickListener(this);
        refresh.setOnClickListener(this);
        back.setOnClickListener(this);
        stop.setOnClickListener(this);
    }

    private void setViews() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {

            // Loads each followed link in this same WebView and reports it as handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Example: a link fails, so onReceivedError clears loadSuccess, this call leaves
                // cur_url at the previous good page, and the flag is reset so the next load is
                // judged on its own.
                String title = view.getTitle();

                if (loadSuccess) {
                    cur_title = title;
                    cur_url = url;
                }
                loadSuccess = true;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                loadSuccess = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    /**
     * Lays the window's root view out at full display size, copies its drawing cache and scales
     * the copy to 100x100, ignoring aspect ratio; the full-size copy is recycled and the scaled
     * one returned.
     */
    private Bitmap shot() {
        View view = getWindow().getDecorView();
        Display display = getWindowManager().getDefaultDisplay();
        view.layout(0, 0, display.getWidth(), display.getHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        Bitmap bmpnew = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        return bmpnew;
    }

    /**
     * The "icon" + cur_url key matches the icon url GouWuKeActivity builds for each favourite,
     * which links the row to its screenshot.
     */
    public void favorite() {
        DBManager db = new DBManager(this);
        db.insert(cur_url, cur_title);

        Bitmap mBitmap = shot();
        ImageCaching.saveBitmap(this, mBitmap, "icon" + cur_url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A press steps back once, on its release, so holding the key does not walk through the
        // whole history; the release is then consumed, so only a press with no history left closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            Toast.makeText(this, "back", Toast.LENGTH_SHORT).show();
            finish();
            break;
        // Unlike btn_back, this closes the screen only when there is no history left.
        case R.id.go_back:
            Toast.makeText(this, "goback", Toast.LENGTH_SHORT).show();
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            break;
        case R.id.go_forward:
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            } else {
                // With nothing ahead, only the button selection states change and the page stays.
                goforward.setSelected(true);
                goback.setSelected(false);
            }
            Toast.makeText(this, "forward", Toast.LENGTH_SHORT).show();
            break;
        case R.id.btn_stop:
            Toast.makeText(this, "stop", Toast.LENGTH_SHORT).show();
            mWebView.stopLoading();
            break;
        case R.id.btn_refresh:
            // Reloads cur_url, the last page that finished without error, so after a failed link
            // this returns to the previous good page.
            loadWebSite();
            Toast.makeText(this, "refresh", Toast.LENGTH_SHORT).show();
            break;
        case R.id.favour:
            Toast.makeText(this, "faour", Toast.LENGTH_SHORT).show();
            favorite();
            break;
        default:
            break;
        }
    }

    private void loadWebSite() {
        String webSite = getProperWebSite(cur_url);
        mWebView.loadUrl(webSite);
    }

    private String getProperWebSite(String orgSite) {
        if (!orgSite.startsWith("http://") && !orgSite.startsWith("https://")) {
            return "http://" + orgSite;
        }
        return orgSite;
    }

}
