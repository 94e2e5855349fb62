/*
 * Binds one bundle's GameLevel array to grid cells. Each cell shows the level label, a background
 * for one of four states (solved, unsolved, locked, password locked), and a lock or solved icon
 * where one applies. A tap on the label calls LevelPickFragment.onLevelPicked with the cell's
 * position. The first cell of each grid row also shows a flag taken from that bundle's row of
 * GameData.FLAGS, and margins are set again in pixels on every bind.
 */
package com.belrotor.wordcuplite.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.wordcuplite.fragments.LevelPickFragment;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.wordcuplite.models.GameLevel;
import com.belrotor.worldcuplite.R;

public class LevelsGridAdapter extends ArrayAdapter<GameLevel> 
{
	Context context; 
	int layoutId;
	GameLevel data[] = null;
	LevelPickFragment lpf;
	int[] flags;

	public LevelsGridAdapter(Context context, int layoutId, GameLevel[] data, int bundleIndex, LevelPickFragment lpf)
	{
		super(context, layoutId, data);
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
		this.lpf = lpf;
		// The bundle's flag row is chosen once here and held for the adapter's whole life.
		this.flags = GameData.FLAGS[bundleIndex];
	}
	
	/**
	 * Scales by screen density and rounds: 8 dp gives 12 px at density 1.5 and 16 px at density 2.
	 */
	private int dpToPx(int dp)
	{
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
	}
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	View row = convertView;
    	
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
        }
        
        final GameLevel level = data[position];
        
        TextView tvTitle = (TextView)row.findViewById(R.id.title);
        tvTitle.setText(level.label);
        
        ImageView ivImage = (ImageView)row.findViewById(R.id.image);
        RelativeLayout layout = (RelativeLayout)row.findViewById(R.id.item_layout);
        
        // A new listener on each bind captures the current position, so a recycled view reports
        // the level it now shows. Only the title listens, not the whole cell.
        tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				lpf.onLevelPicked(position);
			}
		});
        
        // A cell counts as open only if neither lock is set. Solved cells show the solved
        // background and icon; unsolved ones hide the icon.
        if(!level.isLocked() && !level.isPasswordLocked())
        {
        	if(level.isSolved())
        	{
                layout.setBackgroundResource(R.drawable.level_solved);
        		ivImage.setImageResource(R.drawable.level_solved_icon);
        		ivImage.setVisibility(View.VISIBLE);
        	}
        	else
        	{
                layout.setBackgroundResource(R.drawable.level_unsolved);
        		ivImage.setVisibility(View.INVISIBLE);
        	}
        }
        else // Locked level
        {
        	// When both locks are set, the plain lock wins over the password lock.
        	if(level.isLocked())
        	{
                layout.setBackgroundResource(R.drawable.level_locked);
        	}
        	else
        	{
                layout.setBackgroundResource(R.drawable.level_password_locked);
        	}
        	
        	ivImage.setVisibility(View.VISIBLE);
    		ivImage.setImageResource(R.drawable.lock);
        }
        
        int pixelMargin = dpToPx(8); // 8 dp
        // Column from the level_grid_columns resource: with 4 columns, position 9 is column 1 and
        // position 8 is column 0.
        int colNo = position % context.getResources().getInteger(R.integer.level_grid_columns);
        
        // If it's the first of the row, show the flag
        if(colNo == 0)
        {
        	ImageView ivFlag = (ImageView)row.findViewById(R.id.iv_flag);
        	
        	// The divisor is a fixed 4, so there is one flag for every four levels: position 8
        	// shows flags[2]. flags needs an entry for each position / 4 that is reached.
        	ivFlag.setImageResource(flags[position / 4]);
        	ivFlag.setVisibility(View.VISIBLE);
    		
    		// A little left margin for the flag
    	    ViewGroup.MarginLayoutParams ivParams = 
    	            (ViewGroup.MarginLayoutParams) ivFlag.getLayoutParams();
    	    // Only a left margin of 8 dp, so the flag stands off the grid edge.
    	    ivParams.setMargins(pixelMargin, 0, 0, 0);
    	    ivFlag.setLayoutParams(ivParams);
        }
        else
        {
        	// A recycled row may still show the flag of a first cell
        	row.findViewById(R.id.iv_flag).setVisibility(View.INVISIBLE);
        }
        
        // 8 dp width margins
	    LinearLayout.LayoutParams params =  
	            (LinearLayout.LayoutParams) layout.getLayoutParams();
	    
	    // Reapplied on every bind, with 8 dp left and right and nothing above or below. The cast
	    // needs item_layout's parent to be a LinearLayout.
	    params.setMargins(pixelMargin, 0, pixelMargin, 0);
	    layout.setLayoutParams(params);
        
        return row;
    }
}
