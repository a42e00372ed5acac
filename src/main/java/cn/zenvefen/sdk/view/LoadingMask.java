/*
 * Shows one shared, modal loading overlay per process: a translucent full-screen dialog holding a
 * message, a spinning image and an optional cancel button. showMask builds the single instance on
 * first use, bound to the Activity passed at that time. Later calls reuse it and only update the
 * text, the cancel button's visibility and the cancel listener. hideMask schedules dismissal
 * UNMASK_DELAY ms later on a Timer thread, which hands the work back to the UI thread, and a
 * showMask inside that window cancels the pending hide. destoryMask tears down the dialog and
 * timer and drops the instance, so the next showMask builds a fresh one.
 */
package cn.zenvefen.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingMask {
	/**
	 * Hiding is delayed by 700 ms.
	 */
	private final static int UNMASK_DELAY = 700;
	public final static String WINDOW = "window";
	/**
	 * Alpha out of 255 applied to the black root background, which dims the screen behind the
	 * dialog without hiding it.
	 */
	private final static int ALPHA = 60;
	private final static int LOADING_TEXT_SIZE_SP = 15;
	private RotateAnimation _rotateAniImgLoad;
	private Dialog _loadingDialog = null;
    private RelativeLayout _loadingRootLayout = null;
    private LinearLayout _buttonCancel;
    private TextView _textViewloading;
    private ImageView _imgLoading;
    private BitmapDrawable _imgLoadingBg;
    private BitmapDrawable _buttonCancelBg;
    private Activity _activity;
    
    private View.OnClickListener _cancelButtonListener;
    
    private Timer _timerHideMask;
    private static LoadingMask _loadingMask;
    
    /**
     * Counts shows since the last dismissal. unMask resets it to 0, so the first show after a hide
     * reapplies the dimming alpha.
     */
    private int _showCount = 0;
    
    public static final int TYPE_NORMAL = 1;
    /**
     * Only this type makes the cancel button visible; setType hides it for TYPE_NORMAL and for any
     * other value.
     */
    public static final int TYPE_CANCLE = 2;
    
    public static synchronized void showMask(Context context,String title,View.OnClickListener listener, int type){
    	// The instance is created once and keeps the first call's Activity; later contexts are not
    	// used to build any views.
    	if (_loadingMask == null) _loadingMask = new LoadingMask(context);
    	_loadingMask.mask(context,title, listener, type);
    }
    
    public static void hideMask(Context context){
    	if (_loadingMask != null)_loadingMask.unMask(context, UNMASK_DELAY);
    }
    
    public static void destoryMask(){
    	if (_loadingMask != null) {
    		_loadingMask.destory();
    		_loadingMask = null;
    	}
    }
    
	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	private LoadingMask(final Context context) {
		_activity = (Activity) context;
		_loadingRootLayout = new RelativeLayout(context);
		_loadingRootLayout.setBackgroundColor(Color.BLACK);
		_loadingRootLayout.getBackground().setAlpha(ALPHA);
		final LoadingMask self = this;
		RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		LinearLayout loadingLayout = new LinearLayout(context);
		loadingLayout.setBackgroundColor(Color.BLACK);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		_loadingRootLayout.addView(loadingLayout, loadingLayoutParams);
		// Replaces the plain black background set above with a rounded black one.
		loadingLayout.setBackgroundDrawable(DrawableUtil.createRoundDrawable(Color.BLACK, Color.BLACK));
		LinearLayout.LayoutParams textLowdingParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		textLowdingParam.gravity = Gravity.CENTER;
		
		_textViewloading = new TextView(context);
		_textViewloading.setGravity(Gravity.CENTER);
		_textViewloading.setTextSize(TypedValue.COMPLEX_UNIT_SP, LOADING_TEXT_SIZE_SP);
		_textViewloading.setText("正在加载...");
		
		// getTextSize returns pixels after the sp conversion. At a scaled density of 2.0 the 15 sp
		// label gives 30 px, so the margins are 30 and 15 px, the spinner is 51 px square and the
		// cancel icon is 60 px.
		int textSizePx = (int)_textViewloading.getTextSize();
		int halfTextSizePx = textSizePx / 2;
		textLowdingParam.setMargins(textSizePx, halfTextSizePx, textSizePx,
				halfTextSizePx);
		_textViewloading.setTextColor(Color.WHITE);
		loadingLayout.addView(_textViewloading, textLowdingParam);
		
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.gravity = Gravity.CENTER;
		imgParams.setMargins(halfTextSizePx, halfTextSizePx, halfTextSizePx, halfTextSizePx);
		_imgLoading = new ImageView(context);
		// The target size is in pixels already; a null drawable just leaves the image blank.
		_imgLoadingBg = createScaleBitmapDrawble(context, "KUSDK/loadrefresh.png", (int) (textSizePx * 1.7f), (int) (textSizePx *1.7f));
		_imgLoading.setBackgroundDrawable(_imgLoadingBg);
		loadingLayout.addView(_imgLoading, imgParams);
		
		LinearLayout.LayoutParams buttonCancelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonCancelParams.gravity = Gravity.CENTER;
		_buttonCancel = new LinearLayout(context);
		
		loadingLayout.addView(_buttonCancel, buttonCancelParams);
		
		LinearLayout.LayoutParams cancelImgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelImgParams.gravity = Gravity.CENTER;
		cancelImgParams.setMargins(textSizePx, halfTextSizePx, textSizePx, halfTextSizePx);
		ImageView cancelImg = new ImageView(context);
		_buttonCancelBg = createScaleBitmapDrawble(context, "KUSDK/loadcancel.png", textSizePx * 2, textSizePx * 2);
		cancelImg.setBackgroundDrawable(_buttonCancelBg);
		_buttonCancel.addView(cancelImg,cancelImgParams);
		
		// Clicking cancel hides the mask with the usual delay and then forwards the click to the
		// listener supplied by the latest showMask.
		_buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.unMask(context, UNMASK_DELAY);
				if (_cancelButtonListener != null) {
					_cancelButtonListener.onClick(_buttonCancel);
				}
			}

		});
		
		_loadingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // The back key cannot close the dialog; only hideMask, the cancel button or destoryMask
        // remove it.
        _loadingDialog.setCancelable(false);
        _loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        _loadingDialog.setContentView(_loadingRootLayout);
        _timerHideMask = new Timer();
        initAnimation();
	}
    private void setType(int type){
    	if (type == TYPE_CANCLE) {
    		_buttonCancel.setVisibility(View.VISIBLE);
    	}else{
    		_buttonCancel.setVisibility(View.GONE);
    	}
    }
    
    private synchronized void mask(final Context context,String title, View.OnClickListener listener, int type) {
        // Stops a hide that hideMask scheduled but that has not run yet, so a quick hide followed
        // by a show leaves the mask up. A cancelled Timer cannot take new tasks, which is why
        // unMask always builds a fresh one before scheduling.
        _timerHideMask.cancel();
		try {
	        // Nothing is shown over a finishing Activity. Any exception raised while showing is
	        // logged and swallowed.
	        if (_loadingDialog != null && !_activity.isFinishing()) {
	            if (!_loadingDialog.isShowing()) {
	            	_loadingDialog.show();
		            _imgLoading.startAnimation(_rotateAniImgLoad);
		            _showCount++;
		            if (_showCount == 1)_loadingRootLayout.getBackground().setAlpha(ALPHA);
	            }
	            // These run on every call, so a second showMask while the mask is already up just
	            // changes the text and the cancel button.
	            setType(type);
	            _textViewloading.setText(title);
				
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try, so the listener is replaced even when the dialog could not be
		// shown.
		_cancelButtonListener = listener;
    }
    
    private void initAnimation(){
    	// One full turn about the image centre every 800 ms, linear and repeating forever.
    	_rotateAniImgLoad = new RotateAnimation(0, 360,
    			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
    			0.5f);
    	_rotateAniImgLoad.setDuration(800);
    	_rotateAniImgLoad.setInterpolator(new LinearInterpolator());
    	_rotateAniImgLoad.setRepeatCount(Animation.INFINITE);
		_imgLoading.startAnimation(_rotateAniImgLoad);
    }
    
	private synchronized void unMask(final Context context, int delay) {
		_timerHideMask.cancel();
		_timerHideMask = new Timer();
		// The task runs on the Timer's own thread, so the dismissal is posted back to the
		// Activity's UI thread.
		_timerHideMask.schedule(
				new TimerTask() {

					@Override
					public void run() {
						_activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									if (_loadingDialog != null
											&& !_activity.isFinishing()) {
										_showCount = 0;
										_loadingDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}, delay);
	}
	
	/**
	 * Dismisses only while the Activity is alive, then cancels and drops the dialog. The timer is
	 * purged and cancelled so that no pending hide fires afterwards.
	 */
	private void destory() {
		if (_loadingDialog != null) {
			if (_activity != null && !_activity.isFinishing()) {
				_loadingDialog.dismiss();
			}
			_loadingDialog.cancel();
			_loadingDialog = null;
		}
		if (_timerHideMask != null) {
			_timerHideMask.purge();
			_timerHideMask.cancel();
		}
	}
	
	/**
	 * Decodes the asset into a BitmapDrawable, logging and returning null on any failure.
	 */
	private static BitmapDrawable getAssetDrawable(Context context,String path){
		try {
			InputStream is = context.getAssets().open(path);
			BitmapDrawable ret = new BitmapDrawable(is); 
			is.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	private static BitmapDrawable createScaleBitmapDrawble(Context context,String path,
			int height, int width) {
		BitmapDrawable bitmapDrawable = getAssetDrawable(context,path);
		// A missing asset yields null, which the constructor passes straight to
		// setBackgroundDrawable.
		if (bitmapDrawable == null) return null;
		Bitmap mBitmap = bitmapDrawable.getBitmap();
		
		// width and height are pixels, taken from the label's text size.
		Bitmap resizeBmp = Bitmap.createScaledBitmap(mBitmap, width, height, true);

		return new BitmapDrawable(resizeBmp);
	}
}
