/*
 * Supplies spinner rows, each showing the MyClassName value of a HashMap item. Inflated rows are
 * reused through a SpinnerHolder kept in the row's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerAdapter extends BaseAdapter{
	private LayoutInflater inflater;	
	SpinnerHolder holder = null;
	public ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	Context context; 
	/**
	 * Uses the passed list itself, so later changes to it by the caller change the rows. The raw
	 * list is assigned to the typed field without a check.
	 */
	public SpinnerAdapter(Context context, ArrayList items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	public ArrayList getItems() {
		return items;
	}
	/**
	 * Counts the list that was passed to the constructor.
	 */
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	/**
	 * The position serves as the id.
	 */
	public long getItemId(int id) {
		return id;
	}
	public View getView(int position, View row, ViewGroup parent) {
		if(row == null)
		{
			holder = new SpinnerHolder();
			row = inflater.inflate(R.layout.spinner_list_item, null);
			holder.nameText   				= (TextView)row.findViewById(R.id.spinner_txt);			
			row.setTag(holder);
		} else {
			holder = (SpinnerHolder) row.getTag();
		}
				
		holder.nameText.setText((String) ((HashMap) items.get(position)).get("MyClassName"));
		return row;
	}
}
