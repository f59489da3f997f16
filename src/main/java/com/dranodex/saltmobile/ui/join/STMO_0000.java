/*
 * Shows one terms or consent page in a WebView, chosen by the integer "TYPE" extra of the
 * launching intent. Only the values 0 to 10 load a page; any other value, including the -1 default
 * when the extra is absent, leaves the view blank.
 */
package com.dranodex.saltmobile.ui.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;

public class STMO_0000 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.stmo_0000);
			
			Intent bundle = getIntent();
			
			final WebView mWebView = (WebView) findViewById(R.id.wv_Terms);
			
			// Links tapped inside a page are loaded into this same WebView, so the user stays on
			// this screen.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webview, String url) {
					webview.loadUrl(url);
					return false;
				}
			});
			
			// For example, TYPE 8 loads the first savings-funding page. Cases 5 to 10 all read
			// from the same terms directory and differ only in file name.
			switch (bundle.getIntExtra("TYPE", -1)) {
			case 0: // 개인정보 보호정책
					mWebView.loadUrl("http://www.vendor.example/privacy-policy");
					break;
			case 1:
					mWebView.loadUrl("http://www.kmcert.com/kmcis/mobile/kmcisHpAgreePop_noiframe.html");
					break;
			case 2:
					mWebView.loadUrl("http://www.kmcert.com/kmcis/mobile/kmcisHpDiscrAgreePop_noiframe.html");
					break;
			case 3:
					mWebView.loadUrl("http://www.kmcert.com/kmcis/mobile/kmcisHpUsePop_SKT_noiframe.html");
					break;
			case 4:
					mWebView.loadUrl("http://www.kmcert.com/kmcis/mobile/kmcisHpUsePop_noiframe.html");
					break;
			case 5:
					mWebView.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_1.html");
					break;
			case 6:
					mWebView.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_4.html");
					break;						
			case 7:
					mWebView.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_2.html");
					break;					
			case 8:
					mWebView.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_savingFunding_1.html");
					break;						
			case 9:
					mWebView.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_savingFunding_2.html");
					break;						
			case 10:
						mWebView.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_joinuser_4.html");
						break;							
			}
			
		}
		catch(Exception e) {
			// Any failure, such as a missing view, is only logged, and the activity stays open
			// with whatever was set up before the exception.
			ThrowableExtension.printStackTrace(e);
		}
	}
}
