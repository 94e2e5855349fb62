/*
 * Fills each row of a level's riddle list with the riddle's hint and, once the riddle is solved,
 * its solution in upper case. Rows the list recycles are reused rather than inflated again.
 */
package com.belrotor.wordcuplite.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrotor.wordcuplite.models.GameRiddle;
import com.belrotor.worldcuplite.R;

public class RiddlesListAdapter extends ArrayAdapter<GameRiddle> 
{
	Context context; 
	int layoutId;
	GameRiddle data[] = null;

	public RiddlesListAdapter(Context context, int layoutId, GameRiddle[] data)
	{
		super(context, layoutId, data);
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View row = convertView;
    	
        // A recycled row still holds the text of the riddle it showed last, so both views are set
        // on every call. An unsolved riddle therefore gets an empty solution rather than keeping
        // an old one.
        if(row == null)
        {
            // The context must be an Activity for its inflater, or this cast throws.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
        }
        
        GameRiddle riddle = data[position];
        
        TextView tvHint = (TextView)row.findViewById(R.id.item_hint);
        TextView tvSolution = (TextView)row.findViewById(R.id.item_solution);
        
        tvHint.setText(riddle.question);
        // The solution shows only once the riddle is solved
        tvSolution.setText(riddle.solved ? riddle.solution.toUpperCase() : "");
        
        return row;
    }
}
