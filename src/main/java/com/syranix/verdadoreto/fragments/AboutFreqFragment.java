/*
 * Lists the available notification frequencies as a single-choice list with the saved one marked.
 * A tap saves the chosen frequency to preferences and then tells an optional listener. The
 * frequency list is loaded once and cached, so the adapter and the click handler index the same
 * list. The adapter is wired in onActivityCreated, using the list view found in onCreateView. The
 * instance is retained across configuration changes, so the cached list and the listener last
 * until onDestroy clears them.
 */
package com.syranix.verdadoreto.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.AboutFreqAdapter;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.interfaces.AboutFreqAdapterListener;
import com.syranix.verdadoreto.interfaces.AboutFreqFragmentListener;
import com.syranix.verdadoreto.model.notifications.Frequency;

import java.util.List;

public class AboutFreqFragment extends ListFragment
		implements AboutFreqAdapterListener {

	private AboutFreqAdapter adapter;
	private AboutFreqFragmentListener mListener;
	private ListView freqsListView;
	
	private List<Frequency> freqsList;


	public AboutFreqFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps freqsList and mListener across configuration changes
		// instead of rebuilding them.
		setRetainInstance(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.about_freq_fragment, container, false);

		freqsListView = (ListView) rootView.findViewById(android.R.id.list);

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter gets the same cached list that onItemAboutFreqClicked indexes into, plus the
		// currently saved frequency.
		adapter = new AboutFreqAdapter(getActivity(), getFreqsList(),
				StandAloneApp.getInstance().getNotifications()
						.getActualFrequency());

		freqsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		freqsListView.setAdapter(adapter);

		adapter.setAboutFreqAdapterListener(this);
	}


	@Override
	public void onItemAboutFreqClicked(int position, boolean isChecked) {
		StandAloneApp standAloneApp = StandAloneApp.getInstance();
		
		// position is the adapter row and maps to the same element, because both sides use
		// getFreqsList(). The listener is called only after the new value is saved.
		standAloneApp.getNotifications().saveActualFrequency(
				standAloneApp.getPreferences(),
				getFreqsList().get(position));

		if (mListener != null) {
			mListener.onListFreqItemClicked();
		}
	}

	private List<Frequency> getFreqsList() {
		if (freqsList == null) {
			freqsList = Frequency.getFrequencies();
		}
		return freqsList;
	}

	public void setAboutFreqFragmentListener(AboutFreqFragmentListener l) {
		mListener = l;
	}

	public void releaseAboutFreqFragmentListener(AboutFreqFragmentListener l) {
		// Clears the listener only if it is the one passed in, so an older owner cannot remove a
		// newer registration.
		if (mListener == l) {
			mListener = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		freqsList = null;
		
		mListener = null;
	}
}
