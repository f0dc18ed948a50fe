/*
 * Shows a full-screen splash of up to three images from the yygamesplash assets, each for its own
 * duration, then calls the subclass's onSplashEnd. onCreate builds an ImageView layout, reads
 * durations from splash.properties and steps through the images with a Handler. onResume plays the
 * subclass's animation, or a default one. endTask uses the per-instance splashEnded flag so
 * onSplashEnd runs only once, and the static splashRunning flag backs isSplashRunning. Intents
 * started from here inherit the splash's launch extras and data.
 */
package com.duowan.supersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.supersdk.util.DigestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 子类需实现getAnimation和onSplashEnd
 */
public abstract class AbsSplashActivity extends Activity {

	private static String TAG = "SplashActivity";
	ImageView splashImage;
	/**
	 * Static, so it is shared by every splash instance; set in onCreate, cleared when the splash ends.
	 */
	private static AtomicBoolean splashRunning = new AtomicBoolean(false);
	private Animation animation = null;
	private RelativeLayout rootLayout;
	private Iterator<Map.Entry<Bitmap, Integer>> imageIterator;
	private int imageCount = 0;
	private int shownCount = 0;
	
	public static boolean isSplashRunning(){
		// compareAndSet(true, true) succeeds only when the value is already true and leaves it
		// unchanged, so this just returns the current flag.
		if(splashRunning.compareAndSet(true, true)){
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which runs
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		splashRunning.getAndSet(true);

		String flashswitch =  DigestUtil.getMetaValue(this,"YYSDK_FLASH_SWITCH");
		//开关为false直接跳转
		if(!TextUtils.isEmpty(flashswitch)&&!Boolean.parseBoolean(flashswitch)) {
			splashEnded.getAndSet(true);
			splashRunning.getAndSet(false);
			Log.e(TAG, "onCreate: onSplashEnd " );
			onSplashEnd();
		}
		// 创建根节点布局
		rootLayout = new RelativeLayout(this);
		// 设置根布局的参数
		RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParam);
		// 可见
		rootLayout.setVisibility(View.VISIBLE);
		splashImage = new ImageView(this);
		splashImage.setLayoutParams(rootParam);
		splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
		rootLayout.addView(splashImage);
		setContentView(rootLayout);

		// When splash.properties is missing, no image is loaded and endTask is still posted
		// straight away.
		try {
			initImages();
			showImages();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		animation = this.getAnimation();
		if(animation == null){
			animation = new AnimationBuilder(new AnimationBuilder.ShortAnimationSpec(750L)).build();
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Runs on every return to the foreground, so the animation is rebuilt and replayed.
		// setAnimationListener replaces any listener the subclass's animation already had.
		this.rootLayout.startAnimation(animation);
	}

	@Override
	public void startActivity(Intent intent) {
		// Copies the launch intent's extras and data onto every started intent, so the next screen
		// gets what opened the splash. Extras with the same key overwrite the caller's values, and
		// setData also clears any type already set.
		Intent parentIntent = this.getIntent();
		if (parentIntent != null) {
			if (parentIntent.getExtras() != null) {
				intent.putExtras(parentIntent.getExtras());
			}
			if (parentIntent.getData() != null) {
				intent.setData(parentIntent.getData());
			}
		}
		super.startActivity(intent);
	}

	public abstract Animation getAnimation();
	//读取启动图片，支持多图顺序读取
	private void initImages() {
		Properties pro = loadSplashProperties(this);
		if (pro != null) {
			int duration0= 1000;
			int duration1= 1000;
			int duration2 = 1000;
			try {
				 // Durations are in milliseconds, keyed by file name, with a default of 1000.
				 // Parsing stops at the first bad value: with YYS1.png=abc, duration0 keeps its
				 // value and the other two stay 1000.
				 duration0= Integer.parseInt(pro.getProperty(
						 "YYS0.png", "1000"));
				 duration1= Integer.parseInt(pro.getProperty(
						 "YYS1.png", "1000"));
				 duration2 = Integer.parseInt(pro.getProperty(
						 "YYS2.png", "1000"));
			} catch (Exception e) {
				Log.e("gamesdk", e.getMessage());
			}
			// LinkedHashMap keeps insertion order, so images show as YYS0, YYS1, YYS2. A missing
			// or undecodable image is skipped along with its duration.
			LinkedHashMap<Bitmap, Integer> resMap = new LinkedHashMap<Bitmap, Integer>();
			Bitmap splash0 = loadSplashImage(this, "YYS0.png");
			Bitmap splash1 = loadSplashImage(this, "YYS1.png");
			Bitmap splash2 = loadSplashImage(this, "YYS2.png");
			if(splash0!=null){
				resMap.put(splash0, duration0);
			}
			if(splash1!=null){
				resMap.put(splash1,duration1);
			}
			if(splash2!=null){
				resMap.put(splash2,duration2);
			}

			imageIterator =resMap.entrySet().iterator();
		    imageCount=resMap.size();
			Log.e(TAG, "initImgs: iterator ："+imageCount );

		}
	}
   //handler操作多张图片
	private void showImages() {
		if(imageCount==0){
			handler.postDelayed(endTask, 0);
		}
		// Each call shows the next image, then schedules either itself or endTask after that
		// image's duration. With durations 1000, 2000 and 500, images appear at 0, 1000 and 3000
		// ms, and endTask runs at 3500 ms.
		if(imageIterator.hasNext()){
           shownCount++;
		   Log.e(TAG, "showImgs: count:"+shownCount);
		   Map.Entry<Bitmap, Integer> entry = imageIterator.next();
		   if(entry!=null){
			   Bitmap bitmap = entry.getKey();//取得key
			   final int duration=entry.getValue();//取得value
			   if(bitmap!=null){
				   splashImage.setImageBitmap(bitmap);
			   }

			   if(shownCount>=imageCount){
				   Log.e(TAG, "showImgs: mHideHandler+gotopage" );
				   handler.postDelayed(endTask, duration);
			   }else{

				   handler.postDelayed(new Runnable(){
					   @Override
					   public void run() {
						   Log.e(TAG, "run: mHideHandler  showImgs" + duration);
						   showImages();
					   }

				   }, duration);
			   }
		   }

		}
	}
	/**
	 * The no-argument Handler binds the Looper of the thread that constructs the activity, so
	 * posted tasks touch the views on that thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable gotoPageTask = new Runnable() {

		@Override
		public void run() {
			Log.e(TAG, "run: gotoPage");
			onSplashEnd();

		}
	};
	private AtomicBoolean splashEnded = new AtomicBoolean(false);
	private Runnable endTask  = new Runnable() {
		@Override
		public void run() {
			// getAndSet returns the old value, so onSplashEnd runs at most once per instance, even
			// if endTask is posted twice.
			if(!splashEnded.getAndSet(true)){
				splashRunning.getAndSet(false);
				onSplashEnd();
			}
		}
	};

	public abstract void onSplashEnd();

	public static Properties loadSplashProperties(Context ctx) {
		try {
			// Returns null on any IOException, a missing file included. Reading through a UTF-8
			// reader overrides the ISO-8859-1 that Properties uses for byte streams.
			InputStreamReader inputStream = new InputStreamReader(ctx
					.getAssets().open("yygamesplash/splash.properties"), "UTF-8");

			Properties prop = new Properties();
			prop.load(inputStream);
			inputStream.close();
			return prop;
		} catch (IOException e) {
			Log.e("gamesdk", "读取properties异常:" + e.getMessage());
		}
		return null;
	}

	public static Bitmap loadSplashImage(Context ctx, String filepath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = null;
		// Returns null when the asset is missing, because the IOException is caught, or when
		// decodeStream cannot decode it.
		try {
			InputStream in = ctx.getAssets().open("yygamesplash/" + filepath);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
