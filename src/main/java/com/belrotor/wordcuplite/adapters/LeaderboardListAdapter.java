/*
 * Binds each player score to one list row: the name and the score go into the row's name and score
 * text views. The adapter inflates a new row from the given layout only when the list has no
 * recycled view to offer.
 */
package com.belrotor.wordcuplite.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrotor.wordcuplite.models.PlayerScore;
import com.belrotor.worldcuplite.R;

public class LeaderboardListAdapter extends ArrayAdapter<PlayerScore> 
{
	Context context; 
	int layoutId;
	PlayerScore data[] = null;

	public LeaderboardListAdapter(Context context, int layoutId, PlayerScore[] data)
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
    	
        if(row == null)
        {
            // The context must be an Activity, or this cast throws; LeaderboardFragment passes
            // getActivity().
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
        }
        
        PlayerScore player = data[position];
        
        TextView tvName = (TextView)row.findViewById(R.id.name);
        TextView tvScore = (TextView)row.findViewById(R.id.score);
        
        tvName.setText(player.name);
        // Turning the score into a string matters, because passing a number to setText picks its
        // resource-id overload instead of showing the digits.
        tvScore.setText(String.valueOf(player.score));
        
        return row;
    }
}
