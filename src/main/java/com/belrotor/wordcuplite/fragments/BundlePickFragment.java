/*
 * Lists the game's bundles from GameData and, on a tap, opens the level picker for that bundle,
 * passing its list position under the "bundle" argument key. The is_lite boolean resource selects
 * the lite build. In lite builds any row but the first instead shows a dialog, and its positive
 * button opens a store listing.
 */
package com.belrotor.wordcuplite.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrotor.wordcuplite.adapters.BundlesListAdapter;
import com.belrotor.wordcuplite.models.GameBundle;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.worldcuplite.R;

public class BundlePickFragment extends BaseFragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_bundles, container, false);
        ListView lvBundles = (ListView)v.findViewById(R.id.list);
        lvBundles.setAdapter(prepareAdapter());
        lvBundles.setOnItemClickListener(new BundlesClickListener());
        // Set here and applied by BaseFragment.onResume, which runs after the view has been
        // created.
        abTitle = getString(R.string.select_table);
        
        setActivityGradient(0xffd15291, 0xff15baec);
        
        return v;
    }
	
    private BundlesListAdapter prepareAdapter() {
        GameBundle[] bundles = GameData.getBundles();
        
        BundlesListAdapter adapter = new BundlesListAdapter(getActivity(),R.layout.bundle_listview_item,bundles);
        
        return adapter;
    }

    private class BundlesClickListener implements AdapterView.OnItemClickListener {

		@Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The lite version only allows the first bundle; the others offer the full version
			if ((getActivity().getResources().getBoolean(R.bool.is_lite)) && (position != 0)) {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_buy_title)
				 .setIcon(android.R.drawable.ic_dialog_info)
				 .setMessage(R.string.dialog_buy_text)
				 .setPositiveButton(R.string.dialog_buy_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The market scheme is resolved by the system to an installed app that can
						// show the listing.
						Uri full = Uri.parse("market://details?id=com.example.worldcup");
						 startActivity(new Intent(Intent.ACTION_VIEW, full));
						
					}
					 
				 })
				 .setNegativeButton(R.string.dialog_buy_cancel, null)
				 .create()
				 .show();
				 
				 
				
			} else {
				Bundle bundle = new Bundle();
				// The list position doubles as the bundle index that LevelPickFragment and
				// GameFragment pass to GameData.getBundleAt, so tapping the third row sends 2.
				bundle.putInt("bundle", position);
				
				BundlePickFragment.this.startFragment(new LevelPickFragment(), bundle);
			}
		 }
    }
}
