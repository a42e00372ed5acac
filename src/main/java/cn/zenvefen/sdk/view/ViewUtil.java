/*
 * Builds payment-style views in code, with no XML layouts: a title strip, a bordered info box, a
 * three-column grid of amount radio buttons, a filled button and a back row. All of these share
 * the colour constants below and size themselves in dip through pxFromDip or the DrawableUtil
 * helpers. setListViewHeightBasedOnChildren resizes a ListView to the total height of its rows.
 * Each call builds new views that the caller adds to its own container, and nothing is kept
 * between calls.
 */
package cn.zenvefen.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.zenvefen.sdk.common.KUApplication;

public class ViewUtil {
	
	/**
	 * Shared opaque colours built with Color.rgb, so the views here take their palette from one
	 * place.
	 */
	public static final int COLOR_BODY_BACK=Color.rgb(0xf5, 0xf5, 0xf5);
	public static final int COLOR_WHITE=Color.rgb(0xff, 0xff, 0xff);
	public static final int COLOR_BLACK=Color.rgb(0x00, 0x00, 0x00);
	public static final int COLOR_DEFAULT_TEXT=Color.rgb(0x39, 0x39, 0x39);
	public static final int COLOR_DEFAULT_BORDER=Color.rgb(0xdd, 0xdd, 0xdd);
	public static final int COLOR_THEME_RED=Color.rgb(0xff, 0x39, 0x39);
	
	
	public ViewUtil() {};
	
	/**
	 * Converts dip to pixels using the display density of KUApplication.getContext(), so that call
	 * must return a context before any view here is sized. Adding 0.5 before the int cast rounds
	 * to nearest: 5 dip at density 1.5 gives 7.5 + 0.5 = 8 px.
	 */
	public static int pxFromDip(int dip){
    	float scale = KUApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
	}

	
	/**
	 * Returns a wrapper RelativeLayout whose bottom-border background separates the title from
	 * what follows. The TextView inside has a left border of width 3 in the theme colour and a 14
	 * dip indent, so its text clears that border.
	 */
	public static View getPayTitleView(Context ctx,String title){
		RelativeLayout rlayout=new RelativeLayout(ctx);
		rlayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		rlayout.setBackgroundDrawable(DrawableUtil.createBottomBorderDrawable(COLOR_BODY_BACK, COLOR_DEFAULT_BORDER));
		rlayout.setPadding(0, DrawableUtil.pxFromDip(8), 0, DrawableUtil.pxFromDip(8));

		TextView titleView=new TextView(ctx);
		LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,DrawableUtil.pxFromDip(20));
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(COLOR_BLACK);
		titleView.setBackgroundDrawable(DrawableUtil.createLeftBorderDrawable(COLOR_BODY_BACK, COLOR_THEME_RED, 3));
		titleView.setPadding(DrawableUtil.pxFromDip(14), 0, 0, 0);
		titleView.setText(title);
		rlayout.addView(titleView);
		return rlayout;
	}

	/**
	 * Full-width white box with a bottom border and fixed padding; the caller fills it with its
	 * own children.
	 */
	public static LinearLayout getPayInfoBox(Context ctx){
		LinearLayout paybox=new LinearLayout(ctx);
		paybox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		paybox.setBackgroundDrawable(DrawableUtil.createBottomBorderDrawable(COLOR_WHITE, COLOR_DEFAULT_BORDER));
		paybox.setPadding(pxFromDip(16), pxFromDip(10), pxFromDip(16), pxFromDip(11));
		return paybox;
	}

	/**
	 * Builds a table of radio buttons, three per row and one per amount. Each button's view id is
	 * set to its amount, so the id of the clicked button equals the amount it shows.
	 */
	public static View getRadioGroup(Context context,int[] moneys,OnClickListener onCheckedChangeListener){
		RadioGroupTableLayout radioGroup=new RadioGroupTableLayout(context,onCheckedChangeListener);
                TableLayout.LayoutParams lt = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
                radioGroup.setLayoutParams(lt);
		radioGroup.setStretchAllColumns(true);
		
		// Rows needed at three per row: 7 amounts give 7/3+1 = 3 rows, and 6 amounts give 3,
		// dropped to 2 because the last row would be empty. An empty array keeps 1 row of three
		// hidden buttons.
		int row = moneys.length / 3 + 1;
		if (row > 1 && moneys.length % 3 == 0) {
			row--;
		}
		for (int j = 0; j < row; j++) {
			TableRow tr = new TableRow(context);	
			for (int i = 0; i < 3; i++) {
				RadioButton rb = new RadioButton(context);
                                // Width 0 with weight 1 splits each row into three equal cells,
                                // whatever the text length.
                                TableRow.LayoutParams rbl = new TableRow.LayoutParams(0, pxFromDip(28));
                                rbl.weight=1;
                                rbl.setMargins(pxFromDip(5), pxFromDip(5), pxFromDip(5), pxFromDip(5));

				rb.setLayoutParams(rbl);
				rb.setGravity(Gravity.CENTER);
				rb.setTextColor(COLOR_DEFAULT_TEXT);
				rb.setBackgroundDrawable(DrawableUtil.getRadioDrawable(Color.rgb(0xfa, 0xfa, 0xfa),
                                    Color.rgb(0x99, 0x99, 0x99), 
                                    Color.rgb(0xfe, 0xe0, 0xd3), 
                                    Color.rgb(0xfb, 0x61, 0x4c)
                                ));
                                // An empty StateListDrawable replaces the default radio mark, so
                                // the checked state shows only through the background drawable.
                                rb.setButtonDrawable(new StateListDrawable());
                                final int index = j * 3 + i;
                                // Cells past the last amount stay in the row but are INVISIBLE
                                // rather than GONE, so they still take their third of the width
                                // and the last row lines up with the rows above. For example, 7
                                // amounts leave indices 7 and 8 hidden. Two equal amounts give two
                                // buttons with the same id.
                                if (index < moneys.length) {
					rb.setId(moneys[index]);
					rb.setText(moneys[index] + "元");
					
				} else {
					rb.setVisibility(View.INVISIBLE);
				}
				tr.addView(rb);
			}
			radioGroup.addView(tr);
		}
		return radioGroup;	
	}

	/**
	 * Full-width button with 10 dip vertical margins and 10 dip padding; text size 14 is in scaled
	 * pixels, and the round background gets the same colour for both of its arguments.
	 */
	public static Button getDefaultButton(Context ctx,String title){
		Button btn=new Button(ctx);
		LinearLayout.LayoutParams btnParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(0, pxFromDip(10), 0, pxFromDip(10));
		btn.setLayoutParams(btnParams);
		btn.setText(title);
		btn.setTextColor(COLOR_WHITE);
		btn.setTextSize(14);
		btn.setPadding(pxFromDip(10), pxFromDip(10), pxFromDip(10), pxFromDip(10));
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundDrawable(DrawableUtil.createRoundDrawable(Color.rgb(255,192,0), Color.rgb(255,192,0)));
		return btn;
	}
	
	/**
	 * Wrap-content row holding a 14 dip icon, loaded by DrawableUtil from back.png, and a fixed
	 * grey label; the caller attaches its own click handling.
	 */
	public static LinearLayout getBackView(Context context) {
		LinearLayout backLayout = new LinearLayout(context);
		LinearLayout.LayoutParams paramerLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramerLayout.setMargins(0, 0, 0, pxFromDip(10));
		backLayout.setLayoutParams(paramerLayout);
		backLayout.setPadding(0, pxFromDip(5), 0, pxFromDip(5));

		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams paramerImage = new LinearLayout.LayoutParams(pxFromDip(14), pxFromDip(14));
		paramerImage.setMargins(0, 0, pxFromDip(4), 0);
		paramerImage.gravity = Gravity.CENTER;
		imageView.setLayoutParams(paramerImage);
		imageView.setImageDrawable(DrawableUtil.getDrawable("back.png"));
		backLayout.addView(imageView);

		TextView textView = new TextView(context);
		LinearLayout.LayoutParams paramerTextView = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(paramerTextView);
		textView.setText("切换支付方式");
		textView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		backLayout.addView(textView);

		return backLayout;
	}
	
	/**
	 * Sums the measured heights of every row the adapter produces and writes that total, plus
	 * dividers, into the ListView's layout params, so the list is tall enough to show all rows at
	 * once. It does nothing if no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) { 
        ListAdapter listAdapter = listView.getAdapter();  
       
        if (listAdapter == null) { 
            return; 
        } 
     
        int totalHeight = 0; 
        View listItem = null;
        int width=listView.getWidth();
        // Mode 0 is MeasureSpec.UNSPECIFIED, both here and in the height spec passed below, so
        // each row reports its natural height.
        int widthMS=android.view.View.MeasureSpec.makeMeasureSpec(width, 0);
        for (int i = 0; i < listAdapter.getCount(); i++) { 
            // The previous row is passed back as the convert view, so an adapter that recycles can
            // reuse one view for all measuring. Layout params are set only on the first row
            // returned.
            listItem = listAdapter.getView(i, listItem, listView); 
            if(i==0){
            	 listItem.setLayoutParams(new LayoutParams(widthMS, LayoutParams.WRAP_CONTENT));
            }
             listItem.measure(widthMS, 0);
            totalHeight += listItem.getMeasuredHeight();  
        } 
     
        LayoutParams params = listView.getLayoutParams(); 
         
        // Item heights plus one divider between each pair: 4 rows of 40px with a 1px divider give
        // 160 + 3 = 163. An empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)); 

        listView.setLayoutParams(params); 
    }

    public static View getPayInfoView(Context mainCtx) {
        return null;
    }
	
}
