/*
 * Shows a downloaded image as HTML in a WebView, with a caption giving its download date and a
 * button that opens an image-choice dialog. onCreate and onActivityCreated both set the static
 * IMAGEFILE string resource id, which onCreateLoader passes to ImageLoader. onActivityCreated
 * configures the WebView before it starts the loader. When the dialog returns any result other
 * than cancelled, onActivityResult asks the application's task manager to sync the image. Each
 * finished load updates both the WebView and the date caption.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.dialog.DialogChoiximage;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.ui.ImageLoader;

import java.util.Date;

public class ImageFragment extends Fragment implements LoaderManager.LoaderCallbacks<String>{

	/**
	 * initLoader reuses any loader already registered under this id in the activity's loader
	 * manager.
	 */
	public static int LOADER_ID = 452134 ;
	static final String TAG = "ImageFragment";

    /**
     * Static, so it is shared by every instance. It holds a string resource id, not the text of
     * that string, and it must be set before onCreateLoader runs.
     */
    private static int IMAGEFILE;
		
			/**
			 * Incremented each time showDialog runs; kept across recreation under the "level" key.
			 */
			int mStackLevel = 0;
			private static final int DIALOG_CHOIXIMAGE = 0;

    		protected WebView webview;
			TextView 		mTextBas;
			Button 			mButton;
			protected WebSettings webSettings;
            protected RelativeLayout viewgroup;
			
			protected LoaderManager.LoaderCallbacks<String> mCallbacks;
		
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				if (savedInstanceState != null) {
					mStackLevel = savedInstanceState.getInt("level");
				}

                IMAGEFILE = R.string.name_imagefile_spc;
			}
			
			@Override
			public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
				outState.putInt("level", mStackLevel);
			}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_image, null);
        this.webview = (WebView)view.findViewById(R.id.image_webview);
        this.mButton = (Button)view.findViewById(R.id.button_choiximage);
		this.mTextBas = (TextView)view.findViewById(R.id.text_bas_image);
        this.viewgroup = (RelativeLayout) view.findViewById(R.id.relativelayout_webviewimage);

        return view;
	}
	
	@Override 
	public void onStart(){
		super.onStart();
		PreferencesManager.getInstance( this.getActivity() );
		
		// Both run on every start, so the listener is set again and the caption shows the stored
		// date each time the fragment becomes visible.
		iniButton();
		iniTextBas();
		
	}
	
	private void iniButton(){
		
		this.mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// showDialog ignores its second parameter.
				showDialog(DIALOG_CHOIXIMAGE,-1);
			}
		});
	}
	
	private void iniTextBas(){
		DateManager dateManager = new DateManager();
		String sdate = PreferencesManager.getInstance(this.getActivity()).getDateImagePref();
		// The preference holds the date as a string in the database format; it is parsed and then
		// reformatted by DateManager for display.
		Date mydate = dateManager.getDateFromString_FormatDB(sdate);
		this.mTextBas.setText("Téléchargée : " + dateManager.getGmailLikeStringFromDate(mydate));
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except RESULT_CANCELED starts a sync, RESULT_OK and custom codes alike; the
		// request code is the one passed to setTargetFragment.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case (DIALOG_CHOIXIMAGE) :
					HydroAlarmeApplication.getAsyncTaskManager().syncImage(); 
					break;
			}
		}
	}
	
	
	void showDialog(int id, int parameter) {

		mStackLevel++;
		
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// Only one dialog lives under the "dialog" tag: any earlier one is removed in the same
		// transaction that shows the new one.
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Popping this back stack entry reverses the whole transaction: the new dialog goes away
		// and any dialog removed above comes back.
		ft.addToBackStack(null);
		
		DialogFragment newFragment;
		switch(id){
			case DIALOG_CHOIXIMAGE :
				newFragment = DialogChoiximage.newInstance(4985);
				// The request code given here is the value onActivityResult switches on.
				newFragment.setTargetFragment(this, DIALOG_CHOIXIMAGE);
				// Shown in the transaction above, which removes an earlier one under the same tag.
				newFragment.show(ft,"dialog");
			break;	
		}
	}
	
	@Override
	public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
		// IMAGEFILE is already set by onCreate when the loader manager calls this.
		Loader<String> loader = new ImageLoader(this.getActivity(), IMAGEFILE);
        return loader;
	}

	@Override
    public void onLoaderReset (Loader<String> loader) {
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String htmlCode) {
		
		// A null or zero-length result hides the WebView and puts the empty layout first in the
		// RelativeLayout. The empty layouts of earlier results, before the WebView, go first.
		viewgroup.removeViews(0, viewgroup.getChildCount() - 1);
		if(htmlCode==null || htmlCode.length()==0){
			this.webview.setVisibility(View.GONE);
            viewgroup.addView(getEmptyView(),0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}else{
			if(webview!=null){
				webview.setVisibility(View.VISIBLE);
				webview.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "utf-8", null);
			}
		}
		// The caption is rebuilt after every load, so it follows whatever date is stored at that
		// moment.
		iniTextBas();
	}
	
	public int getLoaderId() {
		return LOADER_ID;
	}

    protected View getEmptyView(){
        // Each call inflates a new view; removeViews at the start of onLoadFinished drops the ones
        // added by earlier empty results.
        return getLayoutInflater(null).inflate(R.layout.emptyview_image,null);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {

        // Set again here so the value is in place right before initLoader below.
        IMAGEFILE = R.string.name_imagefile_spc;

        this.webSettings = this.webview.getSettings();
        this.webview.requestFocusFromTouch();
        this.webview.setWebViewClient(new WebViewClient());
        this.webview.setWebChromeClient(new WebChromeClient());


        this.webSettings.setJavaScriptEnabled(true);
        this.webview.setPadding(0, 0, 0, 0);

        // Example: with a 720-pixel shorter side, 720/540 * 90 gives 120; see getScale.
        this.webview.setInitialScale(this.getScale());
        this.webview.setScrollbarFadingEnabled(false);
        this.webSettings.setBuiltInZoomControls(true);

	    // The WebView is configured before the super call, and the loader starts only after it.
	    super.onActivityCreated(savedInstanceState);
	    
	    mCallbacks = this;
		LoaderManager lm = getActivity().getSupportLoaderManager();
		lm.initLoader(getLoaderId(), null, mCallbacks);
	}

    // Initial zoom scaled to the smaller screen side, relative to a 540px reference
    private int getScale(){
        DisplayMetrics display = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        int height = display.heightPixels;
        int width = display.widthPixels;
        // Example: with a 1080x1920 display, min is 1080, 1080/540 = 2.0, and 2.0 * 90 gives 180.
        Double val = new Double(Math.min(height,width))/new Double(540);
        val = val * 90;
        return val.intValue();
    }


}
