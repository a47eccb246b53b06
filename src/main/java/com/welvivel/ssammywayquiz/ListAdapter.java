/*
 * Supplies one tile per stage to the grid, labelling position p as p + 1 and styling it from the
 * PrefName flags. The clear background is used when SAVE_LIST[p] is true, and the img_box overlay
 * shows unless the previous stage is cleared. Items and IDs are just the position.
 */
package com.welvivel.ssammywayquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListAdapter extends BaseAdapter {

	private int mListSize;
	private Context mContext;
	

	public ListAdapter(Context context, int size) {
		// 컨텍스트 얻기
		mContext = context;
		
		mListSize = size;
	}

	@Override
	public int getCount() {
		return mListSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paretn) {
		View v = convertView;

		// Views are recycled, so every branch below sets both the background and the overlay
		// visibility, leaving no state from an earlier position.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_row, null);
		}
		RelativeLayout imgList = v.findViewById(R.id.img_list);
		ImageView imgBox = v.findViewById(R.id.img_box);
		TextView listName = v.findViewById(R.id.list_name);
		
		listName.setText("" + (position+1));
		
		SharedPreferences tSaveList = mContext.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		boolean tFlag = tSaveList.getBoolean(Datas.SAVE_LIST[position], false);
		if(tFlag)
		{
			imgList.setBackgroundResource(R.drawable.clear);
		}
		else
		{
			imgList.setBackgroundResource(R.drawable.stage);
		}
		
		// The first stage has no predecessor, so its overlay is always hidden.
		if(position != 0)
		{
			boolean tFlag2 = tSaveList.getBoolean(Datas.SAVE_LIST[position-1], false);
			if(tFlag2)
			{
				imgBox.setVisibility(View.GONE);
			}
			else
			{
				imgBox.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			imgBox.setVisibility(View.GONE);
		}

		return v;
	}

}
