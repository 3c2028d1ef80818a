/*
 * Panel of smiley images in three horizontal rows, stacked vertically. Clicks on any image are
 * forwarded to a single listener supplied by the caller. Each image's view id is its smiley index,
 * so the listener can tell which one was tapped with getId(). Both constructors build the rows
 * through init().
 */
package com.lorlalia.circe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlalia.circe.utils.SmileyUtils;

public class SmileyPlan extends LinearLayout implements View.OnClickListener {
	private LinearLayout smileyLinearLayout1;
	private LinearLayout smileyLinearLayout2;
	private LinearLayout smileyLinearLayout3;
	
	private OnClickListener smileyOnClickListener;
	
	public SmileyPlan(Context context) {
		super(context);
		// Only this constructor sets vertical; the attribute constructor leaves orientation to the
		// XML attributes.
		setOrientation(LinearLayout.VERTICAL);
		init();
	}
	
	public SmileyPlan(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	private void init(){
		this.smileyLinearLayout1 = new LinearLayout(this.getContext());
	    this.smileyLinearLayout2 = new LinearLayout(this.getContext());
	    this.smileyLinearLayout3 = new LinearLayout(this.getContext());
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		smileyLinearLayout1.setLayoutParams(params);
		smileyLinearLayout2.setLayoutParams(params);
		smileyLinearLayout3.setLayoutParams(params);
		   
        smileyLinearLayout1.setWeightSum(1.0f);
        smileyLinearLayout2.setWeightSum(1.0f);
        smileyLinearLayout3.setWeightSum(1.0f);
        
        smileyLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        smileyLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        smileyLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        
        // Indices 1..43 are dealt by i % 3: 3, 6 … 42 go to row 1 (14 icons), 1, 4 … 43 to row 2
        // (15), and 2, 5 … 41 to row 3 (14).
        for(int i = 1; i < 44;i ++){
        	try{
        		ImageView iv = new ImageView(this.getContext());
        		iv.setImageResource(SmileyUtils.getSmileyResourceId(i));
        		iv.setOnClickListener(this);
        		// The id equals the smiley index, which is how a click identifies the smiley.
        		iv.setId(i);
        		switch(i % 3){
        		case 0:
        			smileyLinearLayout1.addView(iv);
        			break;
        		case 1:
        			smileyLinearLayout2.addView(iv);
        			break;
        		case 2:
        			smileyLinearLayout3.addView(iv);
        			break;
        	    }
        	}catch(Exception e){
        		e.printStackTrace();
        		break;
        	}
        }
		     
		addView(smileyLinearLayout1);
		addView(smileyLinearLayout2);
		addView(smileyLinearLayout3);
		
	    this.postInvalidate();
	}

	@Override
	public void onClick(View v) {
		// Clicks made before a listener is set are dropped.
		if(smileyOnClickListener != null){
			smileyOnClickListener.onClick(v);
		}
	}

	public void setSmileyOnClickListener(OnClickListener smileyOnClickListener) {
		this.smileyOnClickListener = smileyOnClickListener;
	}


}
