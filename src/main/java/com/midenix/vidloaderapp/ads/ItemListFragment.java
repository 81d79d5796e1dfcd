/*
 * Fragment that shows the download list and, unless the user is ad-free, a banner ad. The list
 * adapter lives in the static FeedbackState.helper, which is created on first view creation and
 * published together with FeedbackState.listView so other code can reach the list while the view
 * exists. onDestroyView clears that adapter and destroys the banner, so each new view gets a fresh
 * adapter bound to its own list. Category and sort order arrive through the arguments bundle built
 * by newInstance.
 */
package com.midenix.vidloaderapp.ads;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.midenix.vidloaderapp.R;
import com.midenix.vidloaderapp.settings.RateDialogHelper;
import com.midenix.vidloaderapp.feedback.FeedbackState;
import com.midenix.vidloaderapp.ggld.AdPreferences;
import com.midenix.vidloaderapp.download.DownloadListAdapter;

/**
 * A fragment representing a list of Items.
 */
public class ItemListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @SuppressWarnings("unused")
    private ListAdapter adapter;
    private AbsListView listView;
    /**
     * Static, so one built request is reused by every instance and outlives fragment recreation.
     */
    private static AdRequest adRequest;
    /**
     * Holds the banner created for the current view so that onDestroyView can destroy it.
     */
    private AdView adView;
    private String category;
    private String sortOrder;

	@SuppressWarnings("unused")
    private Callback callback;

    /**
     * Use this factory rather than the constructor so that the values travel in the arguments
     * bundle, which the framework restores when it recreates the fragment.
     */
    public static ItemListFragment newInstance(String category, String order) {
        ItemListFragment fragment = new ItemListFragment();

        // Category and order are stored under ARG_PARAM1 and ARG_PARAM2 and read back in
        // onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, category);
        args.putString(ARG_PARAM2, order);

        fragment.setArguments(args);
        return fragment;
    }

    // Inflates the list, attaches the shared adapter and adds the banner
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);

        listView = view.findViewById(android.R.id.list);

        if (FeedbackState.helper == null) {
            FeedbackState.helper = new DownloadListAdapter(getActivity(), listView);
        }
        adapter = FeedbackState.helper;
        FeedbackState.listView = listView;

        listView.setOnItemClickListener(this);

        if (FeedbackState.helper == null) {
            FeedbackState.helper = new DownloadListAdapter(getActivity(), listView);
        }
        adapter = FeedbackState.helper;
        listView.setAdapter(adapter);

		boolean isRateUnlocked = false;
		boolean isAdsRequested = false;
		try {
            if (view.getContext().getResources().getString(R.string.hello_world).equals(1 + ""))
                isAdsRequested = true;
            else
                isAdsRequested = false;
            isRateUnlocked = RateDialogHelper.isRateUnlocked(view.getContext());
		} catch (Exception e) {
		}

        if (!isAdsRequested && !isRateUnlocked) {
            if (AdPreferences.getInstance(getContext()).isAdEnabled())
			{
			}
		}
        // The banner is added whenever AdPreferences does not report the user as ad-free.
        if (!AdPreferences.getInstance(getContext()).isAdFree()) {
            addAdView(view);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, category and sortOrder stay null.
        if (getArguments() != null) {
            category = getArguments().getString(ARG_PARAM1);
            sortOrder = getArguments().getString(ARG_PARAM2);
        }
    }

    public AbsListView getListView(){
        return listView;
    }

    /**
     * Builds a smart banner with the unit ID from AdPreferences. It is attached and loaded only
     * when the layout has the relativeLayout2 container, and exceptions from adding or loading are
     * caught and printed.
     */
    void addAdView(View view) {
        RelativeLayout bannerContainer = view.findViewById(R.id.relativeLayout2);

        adView = new AdView(getActivity());

        adView.setAdUnitId(AdPreferences.getInstance(getContext()).getBannerAdUnitId());
        adView.setAdSize(AdSize.SMART_BANNER);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bannerContainer != null) {

            try {
                bannerContainer.addView(adView);

                // the request is shared; every banner, including one added when the view is created
                // again, is loaded with it
                if(adRequest==null) {
                    adRequest = new AdRequest.Builder().build();
                }
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback on detach means the fragment holds no reference to it once
        // detached.
        callback = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != callback) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Drops the shared list adapter and releases this view's banner
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        FeedbackState.helper = null;
    }

    public interface Callback {
    }

}
