/*
 * Reads the page's config text from the arguments that KioskFragmentPagerAdapter puts in as
 * EXTRA_TAB_CONFIG, and shows each issue title as one cell of a two-column grid.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A kiosk archive page: the grid of the tab's issues (its config's "issues", by title).
 */
public class KioskGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> titles = new ArrayList<>();
        try {
            // If the argument is missing, "{}" is parsed instead, and a config with no "issues"
            // array gives null; the loop guard treats both as no issues, so the grid is empty.
            JSONArray issues = new JSONObject(requireArguments().getString(KioskFragmentPagerAdapter.EXTRA_TAB_CONFIG, "{}")).optJSONArray("issues");
            for (int i = 0; issues != null && i < issues.length(); i++) {
                // An entry that is not an object throws JSONException, which the catch turns into
                // an unchecked exception, so no view is built.
                titles.add(issues.getJSONObject(i).optString("title"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Kiosk tab config is no JSON object", e);
        }
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(2);
        // Titles keep the issues' order, one simple_list_item_1 text cell each.
        grid.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        return grid;
    }
}
