/*
 * Lets the user pick a province and then one of its cities from two spinners, and returns that
 * choice to the caller. Both spinners are filled from address records loaded from the shared
 * database. Choosing a province rebuilds the city spinner from that province's city list. The
 * confirm button maps both spinner positions back into the same loaded list to put ids and names
 * into the result intent. If no address records load, nothing is bound and only the title bar is
 * set up.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.AddressInfo;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

public class AtyAddress extends AtyBase {
	/**
	 * Index i of address matches row i of the province spinner, because pStrs is filled in the
	 * same order; the confirm handler depends on that match.
	 */
	public ArrayList<AddressInfo> address;
	public ArrayList<String> pStrs;
	public ArrayList<String> cStrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		initView();
	}

	private void initView() {
		setTitleText("考试地区选择");
		setBackBtn();

		address = LogicUtil.getAddressInfos(EApplication.db);
		if (address != null) {
			pStrs = new ArrayList<String>();
			cStrs = new ArrayList<String>();
			for (int i = 0; i < address.size(); i++) {
				pStrs.add(address.get(i).name);
			}

			final Spinner sp_province = (Spinner) findViewById(R.id.sp_province);
			final Spinner sp_city = (Spinner) findViewById(R.id.sp_city);

			ArrayAdapter<String> sp_province_adapter = new ArrayAdapter<String>(
					AtyAddress.this, android.R.layout.simple_spinner_item,
					pStrs);
			sp_province_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_province.setAdapter(sp_province_adapter);

			sp_province
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Each selection gets a fresh list and adapter, so choosing province 2
							// after province 0 shows only province 2's cities, and the city
							// spinner starts over on its new adapter.
							cStrs = new ArrayList<String>();
							for (int i = 0; i < address.get(position).citys.size(); i++) {
								cStrs.add(address.get(position).citys.get(i).name);
							}
							ArrayAdapter<String> sp_c_adapter = new ArrayAdapter<String>(
									AtyAddress.this,
									android.R.layout.simple_spinner_item, cStrs);
							sp_c_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_city.setAdapter(sp_c_adapter);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			Button btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Province position p and city position c resolve to
					// address.get(p).citys.get(c), so the extras describe exactly the record that
					// was displayed.
					intent.putExtra("pid",
							address.get(sp_province.getSelectedItemPosition()).id);
					intent.putExtra("cid",
							address.get(sp_province.getSelectedItemPosition()).citys
									.get(sp_city.getSelectedItemPosition()).id);

					intent.putExtra("p",
							address.get(sp_province.getSelectedItemPosition()).name);
					intent.putExtra("c",
							address.get(sp_province.getSelectedItemPosition()).citys
									.get(sp_city.getSelectedItemPosition()).name);

					// The caller must check for SPECIAL_RESULT_CODE before reading the pid, cid, p
					// and c extras.
					setResult(ViewUtil.SPECIAL_RESULT_CODE, intent);
					finish();
				}
			});
		}
	}
}
