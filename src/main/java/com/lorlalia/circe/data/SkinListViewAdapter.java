/*
 * List adapter that paints each row with one background colour and, for TextView rows, one text
 * colour. Colours default to white and black and are reapplied whenever getView runs.
 */
package com.lorlalia.circe.data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlalia.circe.utils.Logger;

import java.util.List;

public class SkinListViewAdapter extends ArrayAdapter{
     private static final Logger LOGGER = Logger.getLogger(SkinListViewAdapter.class);
     private int backgroundColor = Color.WHITE;
     private int textColor = Color.BLACK;
     

	public SkinListViewAdapter(Context context, int resource) {
		super(context, resource);
	}

	public SkinListViewAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public SkinListViewAdapter(Context context, int resource, int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SkinListViewAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SkinListViewAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
	}

	public SkinListViewAdapter(Context context, int resource, Object[] objects) {
		super(context, resource, objects);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter builds or recycles the row; colours are set on every call because
		// recycled views keep whatever was last applied.
		View v = super.getView(position, convertView, parent);
		v.setBackgroundColor(backgroundColor);
		// Rows that are not a TextView get only the background colour.
		if(v instanceof TextView){
			((TextView)v).setTextColor(textColor);
		}
		LOGGER.debug(v);
		return v;
	}

	/**
	 * Setters do not refresh the list, so new colours appear only as rows are next built.
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
