/*
 * Shows the cities as one list: row 0 is the located-city row and rows 1..n come from a raw
 * resource. A tap on row 0 picks the located city on SUCCESS; otherwise it resets the state to
 * LOCATING and asks the listener to locate. The answer arrives through locationChanged, which
 * rewrites row 0. Any other tap picks the city one below its position.
 */
package com.weldevel.yijiada.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.citypicker.adapter.OnPickListener;
import com.weldevel.yijiada.citypicker.model.City;
import com.weldevel.yijiada.citypicker.model.LocatedCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: the located city on top (a tap there locates), then the cities of res/raw/cities
 * (one "name,province,code" a line).
 */
public class CityPickerDialogFragment extends DialogFragment {
    /**
     * Parallel to names but shifted by one: city i is shown at names index i+1.
     */
    private final List<City> cities = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private int animStyle;
    private LocatedCity location;
    private int locateState = CityPicker.LOCATING;
    private OnPickListener listener;
    private ArrayAdapter<String> adapter;

    /**
     * Must run before show; these fields are not kept in arguments, so a fragment recreated by the
     * system starts with them unset.
     */
    void setup(int animStyle, LocatedCity location, OnPickListener listener) {
        this.animStyle = animStyle;
        this.location = location;
        this.listener = listener;
        if (location != null) {
            locateState = CityPicker.SUCCESS;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt on each dialog creation; readCities clears both lists first.
        readCities();
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        // Must follow the adapter assignment, because updateLocation does nothing while adapter is
        // null.
        updateLocation();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                if (locateState == CityPicker.SUCCESS) {
                    pick(0, location);
                } else {
                    locateState = CityPicker.LOCATING;
                    updateLocation();
                    if (listener != null) {
                        listener.onLocate();
                    }
                }
            } else {
                // Example: tapping row 3 reports position 3 and cities.get(2).
                pick(position, cities.get(position - 1));
            }
        });
        Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("选择城市").setView(listView).create();
        if (animStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animStyle);
        }
        return dialog;
    }

    /**
     * Index 0 is a placeholder for the located-city row. Only lines with exactly three
     * comma-separated fields are kept, so a name that contains a comma is skipped; each kept line
     * is shown as "name (province)".
     */
    private void readCities() {
        cities.clear();
        names.clear();
        names.add("");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.cities), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length == 3) {
                    cities.add(new City(parts[0], parts[1], parts[2]));
                    names.add(parts[0] + " (" + parts[1] + ")");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pick(int position, City city) {
        if (listener != null) {
            listener.onPick(position, city);
        }
        dismiss();
    }

    /**
     * Before onCreateDialog this only stores the values; row 0 is filled in when the dialog is
     * built.
     */
    void locationChanged(LocatedCity location, int state) {
        this.location = location;
        locateState = state;
        updateLocation();
    }

    private void updateLocation() {
        if (adapter == null) {
            return;
        }
        String text;
        if (locateState == CityPicker.SUCCESS) {
            text = "当前定位: " + location.getName();
        } else if (locateState == CityPicker.FAILURE) {
            text = "定位失败,点击重试";
        } else {
            text = "正在定位...";
        }
        names.set(0, text);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
