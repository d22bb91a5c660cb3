/*
 * Shows chart HTML from a GraphiquesLoader in a WebView, or an empty-state layout when the loader
 * returns nothing. onCreateView keeps the WebView and its RelativeLayout container.
 * onActivityCreated then configures the WebView and starts the loader, so the first result in
 * onLoadFinished reaches a WebView that is already set up. mStackLevel is written in
 * onSaveInstanceState and read back in onCreate under the "level" key.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.ui.GraphiquesLoader;

public class GraphiquesFragment extends Fragment implements  LoaderManager.LoaderCallbacks<String>{


    public static final String TAG = "GraphiquesFragment";
    int mStackLevel = 0;
    /**
     * initLoader reuses an existing loader registered under the same id in the activity's loader
     * manager, so this value has to differ from the ids used by other fragments in that activity.
     */
    public static int LOADER_ID = 3565 ;

    private WebView webview;
    private WebSettings webSettings;

    private RelativeLayout viewgroup;
    protected LoaderManager.LoaderCallbacks<String> mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graphique, null);
        this.webview = (WebView)view.findViewById(R.id.graphique_webview);

        this.viewgroup = (RelativeLayout) view.findViewById(R.id.relativelayout_webview1);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level", mStackLevel);
    }

    @Override
	public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
		// The loader manager calls this only when it has no loader for the id, so a loader kept
		// across recreation is reused rather than rebuilt here.
		Loader<String> loader = new GraphiquesLoader(getActivity());
        return loader;
	}

	@Override
    public void onLoaderReset (Loader<String> loader) {
		
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String htmlCode) {

		// A null or zero-length result hides the WebView and inserts the empty layout at index 0
		// of the RelativeLayout. The empty layouts of earlier results, before the WebView, go first.
		viewgroup.removeViews(0, viewgroup.getChildCount() - 1);
		if(htmlCode==null || htmlCode.length()==0){
			this.webview.setVisibility(View.GONE);
			viewgroup.addView(getEmptyView(),0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}else{
			if(webview!=null){
				webview.setVisibility(View.VISIBLE);
				// With the asset base URL, relative references in the HTML resolve against files
				// packaged under the app's assets folder.
				webview.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "utf-8", null);
			}
		}
	}
	
	public int getLoaderId() {
		return LOADER_ID;
	}

    protected View getEmptyView(){
        // Each call inflates a new view, so every empty result adds a fresh instance; the
        // removeViews call at the start of onLoadFinished discards the earlier ones.
        return getLayoutInflater(null).inflate(R.layout.emptyview_graphiques,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mStackLevel = savedInstanceState.getInt("level");
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		// Configuring the WebView before initLoader means a result delivered straight away, for
		// example from a retained loader, lands in a WebView that is already set up.
		iniWebView();
	    
	    mCallbacks = this;
		// The activity's loader manager is used, so the loader is registered with the activity and
		// not with this fragment.
		LoaderManager lm = getActivity().getSupportLoaderManager();
		lm.initLoader(getLoaderId(), null, mCallbacks);
	}
	
	@SuppressLint("NewApi")
	private void iniWebView(){
		this.webSettings = this.webview.getSettings();
		this.webview.requestFocusFromTouch();
		// Setting a WebViewClient keeps pages that are navigated to inside this WebView instead of
		// handing them to another app.
		this.webview.setWebViewClient(new WebViewClient());
		this.webview.setWebChromeClient(new WebChromeClient());
		
		this.webSettings.setJavaScriptEnabled(true);
		
		this.webview.setPadding(0, 0, 0, 0);

        // From API 19 onward the WebView draws on a software layer; older versions keep the
        // default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webview.setLayerType( View.LAYER_TYPE_SOFTWARE , null );
        }
		
		// If any of these calls throws, the stack trace is printed and the WebView keeps its
		// default scale and zoom settings.
		try{
			this.webview.setInitialScale(this.getScale());
	        this.webview.setScrollbarFadingEnabled(false);
	        this.webSettings.setBuiltInZoomControls(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	// Initial zoom scaled to the smaller screen side, relative to a 540px reference
	private int getScale(){
		DisplayMetrics display = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
		int height = display.heightPixels; 
		int width = display.widthPixels;  
		// Example: on a 1080x1920 screen, min is 1080, 1080/540 = 2.0, and 2.0 * 90 gives a scale
		// of 180; on 720x1280 it is 1.333 * 90, truncated to 120.
		Double val = new Double(Math.min(height,width))/new Double(540);
		val = val * 90;
		return val.intValue();
	}


}
