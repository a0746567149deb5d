/*
 * Shows one category of home items in a grid, using the list that HomeActivity holds. When the
 * list is empty, a "nothing" text is shown instead. Tapping an item opens its page in WebActivity.
 * The category number travels in the fragment arguments set by createInstance.
 */
package com.garneno.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garneno.app.R;
import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.WebActivity;
import com.garneno.app.adapter.CustomHomeGridAdapter;
import com.garneno.app.models.HomeResponse;

import java.util.ArrayList;

public final class HomeCategoryFragment extends Fragment {

    private GridView gridview;
    private ArrayList<HomeResponse> categories;
    private TextView txt_nothing;

    /**
     * Putting the category in the arguments bundle lets it survive when the system recreates the
     * fragment.
     */
    public static HomeCategoryFragment createInstance(int category) {

        HomeCategoryFragment fragment = new HomeCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        fragment.setArguments(bundle);


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid, null);

        gridview = view.findViewById(R.id.gridview);
        txt_nothing = view.findViewById(R.id.txt_nothing);

        // Must run after both views are found, because loadView writes to them.
        loadView();

        return view;
    }

    private void loadView() {
        // This assumes the fragment came from createInstance. Without arguments, getArguments()
        // returns null and this line throws.
        int category = getArguments().getInt("category");
        // Needs HomeActivity.getInstance() to be non-null and to return a non-null list.
        categories = HomeActivity.getInstance().getCategories(category);
        if(categories.size()>0) {
            gridview.setAdapter(new CustomHomeGridAdapter(getActivity(), categories));
            gridview.setVisibility(View.VISIBLE);
            txt_nothing.setVisibility(View.GONE);
        }else{
            gridview.setVisibility(View.GONE);
            txt_nothing.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the grid is hidden. It reads the categories field at
        // the moment of the click.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "http://app.example/".concat(categories.get(position).getPage_url());
                loadUrl(url);
            }
        });
    }

    private void loadUrl(String url) {
        Intent i = new Intent(HomeActivity.getInstance(), WebActivity.class);
        i.putExtra("URL", url);
        startActivity(i);
    }


}
