/*
 * Shows the stage grid and opens a stage when tapped, gating it on whether the previous stage is
 * saved as cleared in the PrefName preferences. Positions 1 to 191 and 200 to 307 open
 * Test1Activity and 192 to 199 open Test2Activity, each only if SAVE_LIST[position - 1] is true;
 * otherwise a toast asks the player to clear the earlier stage first. Position 0 and anything
 * above 307 open Test1Activity with no check. The tapped position travels as the mPosition extra.
 */
package com.welvivel.ssammywayquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

public class ListActivity extends Activity {

	private GridView gridView;
	ListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		gridView = findViewById(R.id.grid_view);
		
		// One grid cell per SAVE_LIST entry, so positions run from 0 to length - 1.
		listAdapter = new ListAdapter(this,  Datas.SAVE_LIST.length);
		gridView.setAdapter(listAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Tapping position 195, labelled 196, reads SAVE_LIST[194], the cleared flag of
				// the tile labelled 195.
				if(position > 0 && position <= 191)
				{
						SharedPreferences tSaveList = getSharedPreferences(
								"PrefName", MODE_PRIVATE);
						boolean tFlag = tSaveList.getBoolean(Datas.SAVE_LIST[position-1], false);
						if(tFlag)
						{
							Intent i = new Intent(ListActivity.this, Test1Activity.class);
							i.putExtra("mPosition", position);
							startActivity(i);
						}
						else
						{
							Toast.makeText(ListActivity.this, "앞 스테이지를 먼저 클리어 해주세요", Toast.LENGTH_SHORT).show();
						}
				}
				else if(position > 191 && position <= 199)
				{
						SharedPreferences tSaveList = getSharedPreferences(
								"PrefName", MODE_PRIVATE);
						boolean tFlag = tSaveList.getBoolean(Datas.SAVE_LIST[position-1], false);
						if(tFlag)
						{
							Intent i = new Intent(ListActivity.this, Test2Activity.class);
							i.putExtra("mPosition", position);
							startActivity(i);
						}
						else
						{
							Toast.makeText(ListActivity.this, "앞 스테이지를 먼저 클리어 해주세요", Toast.LENGTH_SHORT).show();
						}
				}
				else if(position > 199 && position <= 307)
				{
					SharedPreferences tSaveList = getSharedPreferences(
							"PrefName", MODE_PRIVATE);
					boolean tFlag = tSaveList.getBoolean(Datas.SAVE_LIST[position-1], false);
					if(tFlag)
					{
						Intent i = new Intent(ListActivity.this, Test1Activity.class);
						i.putExtra("mPosition", position);
						startActivity(i);
					}
					else
					{
						Toast.makeText(ListActivity.this, "앞 스테이지를 먼저 클리어 해주세요", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Intent i = new Intent(ListActivity.this, Test1Activity.class);
					i.putExtra("mPosition", position);
					startActivity(i);
				}
				
			}
		});
		
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the tiles so stages cleared while a quiz screen was open show their new state on
		// return.
		listAdapter.notifyDataSetChanged();
	}

}
