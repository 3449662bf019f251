/*
 * Shows a fixed panel of fourteen tappable items, and a tap on any of them shows the same string
 * resource as a toast. The fragment is the click listener for every item and subscribes to no
 * events.
 */
package com.code.ui.fragment;

import android.view.View;

import com.code.R;

public class ZnnyItemFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View initView() {
		View layoutView = mInflater
				.inflate(R.layout.fragment_znnyitem, null);
		// Each item id registered here has a matching case in onClick. An id added here but not
		// there falls to default and does nothing.
		layoutView.findViewById(R.id.ll_qichuang).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_jiaoshui).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_shifei).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_juanlian).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_tongfeng).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_zhuochong).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_chucao).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_buguang).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_eryanghuatan).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_jiashiqi).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_wendu).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_shidu).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_yuying).setOnClickListener(this);
		layoutView.findViewById(R.id.ll_hujiao).setOnClickListener(this);
		return layoutView;
	}

	/**
	 * Left empty because this screen listens for no EventBus events.
	 */
	@Override
	public void registerEventBus() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_qichuang:
		case R.id.ll_jiaoshui:
		case R.id.ll_shifei:
		case R.id.ll_juanlian:
		case R.id.ll_tongfeng:
		case R.id.ll_zhuochong:
		case R.id.ll_chucao:
		case R.id.ll_buguang:
		case R.id.ll_eryanghuatan:
		case R.id.ll_jiashiqi:
		case R.id.ll_wendu:
		case R.id.ll_shidu:
		case R.id.ll_yuying:
		case R.id.ll_hujiao:
			// All fourteen items share this one message.
			showToast(getString(R.string.hmzd));
			break;

		default:
			break;
		}

	}
}
