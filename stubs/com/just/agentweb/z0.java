// Stand-in for AgentWeb's WebViewClient wrapper (obfuscated name "z0"): a plain WebViewClient.
package com.just.agentweb;

import android.webkit.WebViewClient;

public class z0 extends WebViewClient {
}
