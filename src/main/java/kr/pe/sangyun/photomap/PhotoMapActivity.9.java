package kr.pe.sangyun.photomap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Hosts the tab-page swipe logic and the About page's WebView link handling. The swipe state is
 * static, so every instance and every view that forwards touches shares one gesture.
 */
public class PhotoMapActivity extends Activity {

	static Context mContext 										= null;
	static ViewFlipper mTabPageFlipper 								= null;
	static int mCurrentTab 											= 0;
	/**
	 * A swipe needs more than this many pixels of horizontal travel while staying under
	 * FLIPPER_HEIGHT_THRESHOLD vertically. A move of 130 across and 40 down flips the page; 130
	 * across and 125 down does not.
	 */
	static int FLIPPER_WIDTH_THRESHOLD								= 120;
	static int FLIPPER_HEIGHT_THRESHOLD								= 120;
	static int mPreTouchPosX 										= 0;
	static int mPreTouchPosY 										= 0;
	static boolean mTouchFlipperIsThis								= false;
	static long mTabCircleVisibleTime 								= System.currentTimeMillis();
	static Handler mTabCircleVisibleHandler 						= null;
	
	
	// Flips the tab pages on a horizontal swipe and shows the page position circles for a while
	static boolean touchFlipper( MotionEvent event, boolean isThis )
	{
		// Returns true only when a page was actually flipped, so callers can tell a swipe from an
		// ordinary tap.
		boolean flipperFlag = false; 
	
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Remember which view received the touch down
			mTouchFlipperIsThis = isThis;
			
			DEBUG.Log(1, "touchFlipper", (isThis ? "This" : "Listner").toString());
			
			mPreTouchPosX = (int) event.getX();
			mPreTouchPosY = (int) event.getY();
			DEBUG.Log(1, "touchFlipper_down(x, y)", mPreTouchPosX, mPreTouchPosY);
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			DEBUG.Log(1, "touchFlipper", (isThis ? "This" : "Listner").toString());
				
    		int   nTouchPosX = (int) event.getX();
    		int   nTouchPosY = (int) event.getY();   
    		int		heightY	 = Math.abs(nTouchPosY - mPreTouchPosY);
    		int		widthX	 = Math.abs(nTouchPosX - mPreTouchPosX);
    		
   			DEBUG.Log(1, "touchFlipper_up(x, y)", nTouchPosX, nTouchPosY);
   			
   			DEBUG.Log(1, "touchFlipper(w, h)", nTouchPosX - mPreTouchPosX, nTouchPosY - mPreTouchPosY);
   			
   			if ( heightY < FLIPPER_HEIGHT_THRESHOLD &&
   				 widthX  > FLIPPER_WIDTH_THRESHOLD)
   			{
   				// Check touchFlipper Position
   				if ( mTouchFlipperIsThis == isThis)
   				{
   					// Right-to-left travel goes to the next page and left-to-right to the previous
   					// one. Since widthX is above the threshold, the positions are never equal
   					// here.
   					if ( nTouchPosX < mPreTouchPosX ) {
   						moveNextTabPage();
   					}
   					else if ( nTouchPosX > mPreTouchPosX ) {
   						movewPreviousTabPage();
   					}
   					// The current tab is read back from the flipper after the move, so it always
   					// matches what is shown.
   					mCurrentTab = mTabPageFlipper.getDisplayedChild();
   					flipperFlag = true;
   					
   					ImageView	iv1 = (ImageView) ((Activity)mContext).findViewById(R.id.tabpage_01);
   					ImageView	iv2 = (ImageView) ((Activity)mContext).findViewById(R.id.tabpage_02);
   					ImageView	iv3 = (ImageView) ((Activity)mContext).findViewById(R.id.tabpage_03);
   					iv1.setImageResource(R.drawable.circle_s);
   					iv2.setImageResource(R.drawable.circle_s);
   					iv3.setImageResource(R.drawable.circle_s);
   					
					// Only three position circles exist. A child index above 2 leaves all of them
					// in the small state.
					switch ( mCurrentTab )
					{
					case 0:
						iv1.setImageResource(R.drawable.circle_m);      			
						break;
					case 1:
						iv2.setImageResource(R.drawable.circle_m);		
						break;
					case 2:
						iv3.setImageResource(R.drawable.circle_m);		
						break;
					}
					
					final  FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.tabpage_position_panel);
					// Fades the panel in only when it is hidden. A swipe while it is showing just
					// extends the timer.
					if ( layout.getVisibility() == View.INVISIBLE)
					{
						layout.setVisibility(View.VISIBLE);
						Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.tabpage_position_panel_in);
						layout.startAnimation(ani);
					}
					// Each flip restarts the 2000 ms visibility window that the handler polls.
					mTabCircleVisibleTime = System.currentTimeMillis();
					if ( mTabCircleVisibleHandler == null)
					{
						// Created once and reused. It captures the panel found on the first flip
						// and polls every 200 ms until 2000 ms pass with no further flip, then
						// fades the panel out and hides it.
						mTabCircleVisibleHandler = new Handler() {
							@Override public void handleMessage(Message msg) 
							{
								try {
								    if ( ( System.currentTimeMillis() - mTabCircleVisibleTime ) < 2000 )
								    {
								    	mTabCircleVisibleHandler.sendEmptyMessageDelayed(0, 200);
								    }
								    else
								    {
								    	Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.tabpage_position_panel_out);
										layout.startAnimation(ani);
										layout.setVisibility(View.INVISIBLE);
								    }
	    				    				
								} catch (Exception e) {
 								e.printStackTrace();
								}
							}
						};
					}
					// Every flip posts another poll message, so several polls can run at once
					// after quick swipes.
					mTabCircleVisibleHandler.sendEmptyMessageDelayed(0, 200);
   				}
   			}
   			
       		// Stored even when no flip happened, so the next ACTION_UP without a fresh ACTION_DOWN
       		// measures from this point.
       		mPreTouchPosY = nTouchPosY;
       		mPreTouchPosX = nTouchPosX;

		}
		return flipperFlag;
	}
	
  
  private class AboutWebClient extends WebViewClient 
  {
  	@Override
  	public void onPageFinished(WebView view, String url) {
  		
  		setWebviewButtonImage();
  	}
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
      	
      	// A true return tells the WebView that the URL was handled here by launching another app,
      	// so the WebView does not load it.
      	boolean forceWebView = true;
      	if ( url.startsWith("http://") )
      	{
      		forceWebView = true;
      		
  			// Link Site
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			
  		} else if ( url.startsWith("sms:") ) {

      		// Send SMS
  			try {
  				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
  				String smsBody = new StringBuilder(mContext.getResources().getString(R.string.txt0061)).append("\n").append("https://market.android.com/details?id=kr.pe.sangyun.photomap").toString();
                i.putExtra("sms_body", smsBody); 	                
                startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("tel:") ) {
      		
      		// Call the Phone
  			try {
  				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("mailto:photomap") ) {
      		
      		// Send Email - Comment (have your thoughts)
  			try {
  				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
  	        	// The substring starts at the colon, so the CC value keeps the leading ':'.
  	        	i.putExtra(Intent.EXTRA_CC, url.substring(url.indexOf(":"), url.length()));
  	        	
  	        	// value set
  	        	String versionName = CommonUtil.getVersionName(getApplicationContext());
  	        	String verName = "Free";
  	        	
  	            // The format has seven %s slots, filled in order by the seven arguments after it:
  	            // version name, edition, OS release, incremental build, manufacturer, brand,
  	            // model.
  	            String info = String.format(new StringBuilder(mContext.getResources().getString(R.string.txt0063)).append(": %s %s\n")
  	            									.append(mContext.getResources().getString(R.string.txt0064)).append(": %s(%s)\n")
  	            									.append(mContext.getResources().getString(R.string.txt0065)).append(": %s/%s(%s)\n")
  	            									.append(mContext.getResources().getString(R.string.txt0066)).append(":\n").toString(),
  	            		versionName, verName, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.MANUFACTURER, Build.BRAND.toUpperCase(), Build.MODEL.toUpperCase());
  	            i.putExtra(Intent.EXTRA_TEXT, info);
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("mailto:") ) {
      		
      		// Send Email
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("market://details") ) {
      		
      		// Open this app's Market page
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.pe.sangyun.photomap"));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else if ( url.startsWith("market:") ) {
      		
      		// Open Market link
  			try {
  				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  				startActivity(i);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
      	} else {
      		
      		//WebView
      		forceWebView = false;
      		
      		// Any other scheme, including https, is loaded inside the WebView itself.
      		view.loadUrl(url);
      		return super.shouldOverrideUrlLoading(view, url);
      	}
      	
  		return forceWebView;
      }
  }
private int mLicenseCheckPassStatus;


  private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
  {

      @Override
      public void herlack() 
      {
          if (isFinishing()) 
          {
              // Don't update UI if Activity is finishing.
              return;
          }
          
          // 0x03 is set by herlack, 0x01 by bulHerlack, and 0x02 on an application error.
          mLicenseCheckPassStatus = 0x03;
      }

      @Override
      public void bulHerlack() {
          if (isFinishing()) {
              // Don't update UI if Activity is finishing.
              return;
          }
          mLicenseCheckPassStatus = 0x01;
      }

      @Override
      public void applicationError(ApplicationErrorCode errorCode) {
          // Unlike the other callbacks, this one also sets the status while the Activity is
          // finishing.
          mLicenseCheckPassStatus = 0x02;
      }
  }
}
