/*
 * Shows the privacy policy page in a WebView under a toolbar whose up arrow acts as back.
 */
package com.evbedex.speakkorean.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evbedex.speakkorean.R

class PolicyActivity : AppCompatActivity() {
    private var webView: WebView? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        setSupportActionBar(toolbar)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        webView = findViewById<View>(R.id.policy_webview) as WebView
        webView!!.loadUrl("https://policy.example/privacy/home")
        // Setting a client keeps link navigation inside this WebView; the override only passes
        // through to the default.
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }
        })

        // Scripts on the page may run and may open new windows without a user gesture.
        webView!!.getSettings().setJavaScriptEnabled(true)
        webView!!.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
    }

    /**
     * The home arrow is routed through the back dispatcher, the same as the system back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
