/*
 * Builds drawables for the SDK's views in code: flat rounded fills, border strips, two-state
 * selectors, 180-degree rotated copies and bitmaps loaded from the KUSDK asset folder. The
 * selector builders call createRoundDrawable once per state and wrap the results in a
 * StateListDrawable. Rotation rasterises through drawableToBitmap and then copies with
 * Bitmap.createBitmap and a matrix. Dip sizes go through pxFromDip, which reads the screen density
 * from the application context, so that context must exist before any sizing call.
 */
package cn.zenvefen.sdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.util.CommonUtil;

import java.io.InputStream;

public class DrawableUtil {

	/**
	 * Renders the drawable once, at its intrinsic size, into a new bitmap. It uses ARGB_8888 when
	 * the drawable reports any transparency and the smaller RGB_565 only when it is opaque. A
	 * drawable with no intrinsic size reports -1, which createBitmap rejects.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth();

		int height = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap


		.createBitmap(

		width,

		height,

		drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

		: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		// Without bounds the drawable would draw into an empty rectangle and leave the bitmap
		// blank.
		drawable.setBounds(0, 0, width, height);

		drawable.draw(canvas);

		return bitmap;

	}
	
	/**
	 * Asset names are resolved under the KUSDK/ folder, so "checkbox.png" is read from
	 * KUSDK/checkbox.png.
	 */
	public static Bitmap getBitMap(String name){
		String path = "KUSDK/" + name;
		return CommonUtil.getAssetBitmap(KUApplication.getContext(), path);
	}
	
	public static Drawable getDrawable(String name){
		String path = "KUSDK/" + name;
		return  CommonUtil.getAssetDrawable(KUApplication.getContext(), path);
	}
	
	public static StateListDrawable getCheckBoxDrawble(){
		GradientDrawable myGrad = new GradientDrawable();
		myGrad.setStroke(1, Color.GRAY);
		myGrad.setColor(Color.WHITE);
        myGrad.setCornerRadius(0.5f);
        myGrad.setSize(pxFromDip(20),pxFromDip(20));
        myGrad.setBounds(0, 0, 0, 0);
        
		Bitmap checkBoxUnChecked = getBitMap("checkbox.png");
		Bitmap checkBoxChecked = getBitMap("checkbox_checked.png");
		StateListDrawable ret = new StateListDrawable();
		// If either image is missing, the selector comes back with no states at all, so the
		// checkbox draws nothing rather than only half of its pair.
		if (checkBoxUnChecked == null || checkBoxChecked == null) return ret;

		// Create an array describing the state combinations for which to use this drawable
		ret.addState(new int[] { android.R.attr.state_checked },
		new BitmapDrawable(checkBoxChecked));
		// A negated attribute matches only when that state is absent, so this entry covers every
		// unchecked view.
		ret.addState(new int[] { -android.R.attr.state_checked },
		new BitmapDrawable(checkBoxUnChecked));
		return ret;
	}
	
	/**
	 * Disabled draws a flat grey (170,170,170) and enabled draws a flat green; fill and stroke
	 * share one colour, so no border shows.
	 */
	public static StateListDrawable getConfirmButtonDrawble(){
		Drawable levelDrawble = DrawableUtil.createRoundDrawable(Color.rgb(170, 170, 170), Color.rgb(170, 170, 170));
		Drawable levelDrawbleClick = DrawableUtil.createRoundDrawable(Color.parseColor("#8ec500"), Color.parseColor("#8ec500"));
		StateListDrawable ret = new StateListDrawable();
		// Create an array describing the state combinations for which to use this drawable
		ret.addState(new int[] { -android.R.attr.state_enabled },
				levelDrawble);
		ret.addState(new int[] { android.R.attr.state_enabled },
				levelDrawbleClick);
		return ret;
	}
	
	public static Drawable getStateDrawable(int normalColor, int pressColor, int strokeColor){
		Drawable normalDraw = DrawableUtil.createRoundDrawable(normalColor, strokeColor);
		Drawable pressDraw = DrawableUtil.createRoundDrawable(pressColor, strokeColor);
		
		StateListDrawable ret = new StateListDrawable();
		
		// Entries are matched top to bottom: not pressed draws the normal colour.
		ret.addState(new int[] { -android.R.attr.state_pressed },
				normalDraw);
		
		// This entry is reached only when the pressed state is set, since the entry above takes
		// every other case.
		ret.addState(new int[] { android.R.attr.state_pressed },
				pressDraw);
		return ret;
	}
	
	public static Drawable getRadioDrawable(int unCheckedcolor, int unCheckedstrokeColor,
			int checkedcolor, int checkedstrokeColor){
		Drawable normalDraw = DrawableUtil.createRoundDrawable(unCheckedcolor, unCheckedstrokeColor);
		Drawable checkedDraw = DrawableUtil.createRoundDrawable(checkedcolor, checkedstrokeColor);
		
		StateListDrawable ret = new StateListDrawable();
		
		ret.addState(new int[] { -android.R.attr.state_checked },
				normalDraw);
		
		ret.addState(new int[] { android.R.attr.state_checked },
				checkedDraw);
		return ret;
	}
	
	/**
	 * Rounds to the nearest pixel: 15 dip at density 1.5 gives 22.5, plus 0.5 is 23.0, which casts
	 * to 23.
	 */
	public static int pxFromDip(int dip){
		float scale = KUApplication.getContext().getResources().getDisplayMetrics().density;
		return (int)(dip * scale + 0.5f);
	}
	
	/**
	 * Both gradient stops share one colour, so the fill is flat. The 8 px corner radius and the 1
	 * px stroke are raw pixels, not dip.
	 */
	public static Drawable createRoundDrawable(int color, int strokeColor){
		GradientDrawable ret = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { color , color });
		ret.setCornerRadius(8);
		ret.setStroke(1, strokeColor);
		return ret;
	}
	
	public static Drawable createBottomBorderDrawable(int color, int borderColor){
		ShapeDrawable bb = new ShapeDrawable();
		bb.setShape(new RectShape());
		bb.getPaint().setColor(borderColor);
		
		ShapeDrawable back = new ShapeDrawable();
		back.setShape(new RectShape());
		back.getPaint().setColor(color);
		LayerDrawable ret = new LayerDrawable(new Drawable[] { bb, back });
		// The border layer fills the whole bounds and the fill layer is lifted 1 dip off the
		// bottom, so only a 1 dip strip of borderColor shows along the bottom edge.
		ret.setLayerInset(1, 0, 0, 0, pxFromDip(1));
		return ret;
	}
	
	public static Drawable createLeftBorderDrawable(int color, int borderColor,int leftMinDipSize){
		ShapeDrawable bb = new ShapeDrawable();
		bb.setShape(new RectShape());
		bb.getPaint().setColor(borderColor);
		
		ShapeDrawable back = new ShapeDrawable();
		back.setShape(new RectShape());
		back.getPaint().setColor(color);
		LayerDrawable ret = new LayerDrawable(new Drawable[] { bb, back });
		// Same layering as the bottom border, but the strip sits on the left and is leftMinDipSize
		// dip wide.
		ret.setLayerInset(1, pxFromDip(leftMinDipSize), 0, 0, 0);
		return ret;
	}
	
	public static Drawable composeStateDrawable(Drawable normal, Drawable selected){
		StateListDrawable retButtonDraw = new StateListDrawable();
		retButtonDraw.addState(new int[]{
		android.R.attr.state_focused},
		selected);
		retButtonDraw.addState(new int[]{
		android.R.attr.state_pressed},
		selected);
		// Focused or pressed picks the selected image first, and a view that is only enabled falls
		// through to normal. A disabled view that is neither focused nor pressed matches no entry
		// and draws nothing.
		retButtonDraw.addState(new int[]{
		android.R.attr.state_enabled},
		normal);
		return retButtonDraw;
	}
	
	/**
	 * Bitmap.createBitmap shifts the rotated result back into positive coordinates, so the copy
	 * keeps the source's width and height, turned upside down, with filtering on. The stream is
	 * not closed here; closing it is left to the caller.
	 */
	public static Drawable rotateDrawable(InputStream is){
		Matrix matrix = new Matrix();
		matrix.setRotate(180); 

		Bitmap bitmap = BitmapFactory.decodeStream(is);
		Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0,
		bitmap.getWidth(), bitmap.getHeight(),
		matrix, true); 
		return new BitmapDrawable(scaleBitmap);
	}
	
	/**
	 * Rasterises first, so the same intrinsic-size rule as drawableToBitmap applies before the
	 * 180-degree copy.
	 */
	public static Drawable rotateDrawable(Drawable drawable){
		Matrix matrix = new Matrix();
		matrix.setRotate(180); 
		Bitmap bitmap = drawableToBitmap(drawable);
		Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0,
		bitmap.getWidth(), bitmap.getHeight(),
		matrix, true); 
		return new BitmapDrawable(scaleBitmap);
	}
}
