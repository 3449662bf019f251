/*
 * Lets the user pick province, city and district from three chained spinners and type a detail
 * address, returning both with RESULT_OK. The region tree is built once from R.array.region_list;
 * choosing a province refills the city spinner and then the districts, and choosing a city refills
 * the districts.
 */
package com.code.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.code.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地区: 省, 市, 区 和详细地址。
 * 返回 address_ssq ("省 市 区", 单个空格分隔) 和 address_detail; 返回键不带数据。
 */
public class ShowRegionActivity extends BaseToolBarActivity implements View.OnClickListener {

    /** 省 -> 市 -> 区, 来自 R.array.region_list 的 "省 市 区" 各行 */
    private final Map<String, Map<String, List<String>>> mRegions = new LinkedHashMap<>();
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mDistrictSpinner;
    private EditText mDetailEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_region);
        setTitle(getString(R.string.select_region));

        // Each line is split on single spaces into province, city and district, and
        // insertion-ordered maps keep the array's order. Example: lines "A B C" and "A B D" give A
        // -> B -> [C, D].
        for (String line : getResources().getStringArray(R.array.region_list)) {
            String[] ssq = line.split(" ");
            Map<String, List<String>> cities = mRegions.get(ssq[0]);
            if (cities == null) {
                cities = new LinkedHashMap<>();
                mRegions.put(ssq[0], cities);
            }
            List<String> districts = cities.get(ssq[1]);
            if (districts == null) {
                districts = new ArrayList<>();
                cities.put(ssq[1], districts);
            }
            districts.add(ssq[2]);
        }

        mProvinceSpinner = (Spinner) findViewById(R.id.sp_province);
        mCitySpinner = (Spinner) findViewById(R.id.sp_city);
        mDistrictSpinner = (Spinner) findViewById(R.id.sp_district);
        mDetailEdt = (EditText) findViewById(R.id.edt_detail_address);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        setItems(mProvinceSpinner, new ArrayList<>(mRegions.keySet()));
        // Filled directly so the city and district spinners have items before any selection
        // callback fires.
        showCities();
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** 所选省的市, 及第一个市的区 */
    private void showCities() {
        // Replacing a spinner's adapter selects position 0, so selected(mCitySpinner) in
        // showDistricts returns the first city.
        setItems(mCitySpinner, new ArrayList<>(mRegions.get(selected(mProvinceSpinner)).keySet()));
        showDistricts();
    }

    private void showDistricts() {
        // Looks up both province and city, since the city spinner only holds the cities of the
        // selected province.
        setItems(mDistrictSpinner, mRegions.get(selected(mProvinceSpinner)).get(selected(mCitySpinner)));
    }

    private void setItems(Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private String selected(Spinner spinner) {
        // Every adapter here holds Strings, so the cast matches; with nothing selected this
        // returns null.
        return (String) spinner.getSelectedItem();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Intent data = new Intent();
            // Example: province A, city B, district C give "A B C", the same space-separated form
            // region_list uses.
            data.putExtra("address_ssq", selected(mProvinceSpinner) + " " + selected(mCitySpinner) + " " + selected(mDistrictSpinner));
            data.putExtra("address_detail", mDetailEdt.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
