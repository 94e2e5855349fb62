/*
 * Binds an array of GameBundle to list rows. Each row shows the bundle's title and description,
 * plus a swatch drawn from its two gradient colors. A row is inflated only when no recycled view
 * is passed in; otherwise the recycled view is rebound.
 */
package com.belrotor.wordcuplite.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.wordcuplite.models.GameBundle;
import com.belrotor.worldcuplite.R;

public class BundlesListAdapter extends ArrayAdapter<GameBundle> 
{
	public static final String[] iapIds = {"com.karamella.csomag",
					"com.frekvencia.csomag",
					"com.mazsola.csomag",
					"com.ocean.csomag",
					"com.vanilia.csomag",
					"com.felho.csomag"};
	
	Context context; 
	int layoutId;
	GameBundle data[] = null;

	public BundlesListAdapter(Context context, int layoutId, GameBundle[] data)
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
            // The context must be an Activity, since the inflater comes from it. attachToRoot
            // false gives the row the parent's layout params without adding it to the parent.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
        }
        
        // position indexes the same array given to super, so positions the list asks for stay
        // within data.
        GameBundle bundle = data[position];
        
        TextView tvTitle = (TextView)row.findViewById(R.id.title);
        TextView tvDescription = (TextView)row.findViewById(R.id.description);
        ImageView ivImage = (ImageView)row.findViewById(R.id.image);
        
        tvTitle.setText(bundle.title);
        tvDescription.setText(bundle.description);
        
        int startColor = bundle.gradientFromColor;
        int endColor = bundle.gradientToColor;
        
        // Drawn top-left to bottom-right like BaseActivity.setGradient, but with no corner radius
        // set. A new drawable is made on every bind, so a recycled row never keeps another
        // bundle's colors.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[] {startColor, endColor});

        ivImage.setImageDrawable(gd);
        
        return row;
    }
}
