package com.belrotor.wordcuplite.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.belrotor.wordcuplite.models.GameSyllable;
import com.belrotor.worldcuplite.R;

public class SyllablesGridAdapter extends ArrayAdapter<GameSyllable> 
{
	Context context; 
	int layoutId;
	GameSyllable data[] = null;

	public SyllablesGridAdapter(Context context, int layoutId, GameSyllable[] data)
	{
		super(context, layoutId, data);
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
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
        
        // The syllable keeps a reference to the button it is currently bound to, so other code can
        // reach the button on screen.
        final GameSyllable syllable = data[position];
        
        // Syllable has a button which holds the syllable and handles the click events
        syllable.view = (Button)row.findViewById(R.id.syllable);
        syllable.view.setText(syllable.toString());
        // The tag tells which syllable the button shows now, as a recycled row moves it on
        syllable.view.setTag(syllable);
        
        syllable.view.setOnClickListener(new View.OnClickListener() 
        {
			// A click hides and disables the button and marks the syllable ADDED. It then
			// appends the syllable in upper case to the guess field.
			@Override
			public void onClick(View v) 
			{
				// Make the button invisible
				v.setVisibility(View.INVISIBLE);
				// And not clickable
				v.setClickable(false);
				// Save the syllable's view
				syllable.view = (Button)v;
				// Mark the syllable as selected
				syllable.state = GameSyllable.ADDED;
				
				// Update the user's input field
				EditText et = (EditText)((Activity)context).findViewById(R.id.et_guess);
				// The guess field is found through the activity, so context must be the activity
				// that contains et_guess.
				String s = et.getText().toString();
				
				et.setText(s + syllable.toString().toUpperCase()); 
			}
		});
        
        // REMOVED syllables stay hidden; a recycled row shows a NORMAL syllable again
        if(syllable.state == GameSyllable.REMOVED)
        {
        	syllable.view.setVisibility(View.INVISIBLE);
        }
        else if(syllable.state == GameSyllable.NORMAL)
        {
        	syllable.view.setVisibility(View.VISIBLE);
        	syllable.view.setClickable(true);
        }
        
        return row;
    }
}
