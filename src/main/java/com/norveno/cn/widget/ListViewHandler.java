/*
 * Handler that switches a list screen among four states, namely loading, data, no data and network
 * error, by making exactly one of four views visible for each message code. Because it changes
 * view visibility, it must be built on the main looper.
 */
package com.norveno.cn.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ListViewHandler extends Handler {

	private CustomListView listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;

	/**
	 * notify_txt is stored as no_data_txt and is shown for the no-data state.
	 */
	public ListViewHandler(Looper looper, CustomListView listview, RelativeLayout network_error,
			LinearLayout notify_txt, LinearLayout loadingview) {
		super(looper);
		this.listview = listview;
		this.network_error = network_error;
		this.no_data_txt = notify_txt;
		this.loadingview = loadingview;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes other than the four below leave every view as it was.
		switch (msg.what) {
		case 1101: // network error
			listview.setVisibility(View.GONE);
			network_error.setVisibility(View.VISIBLE);
			no_data_txt.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			break;
		case 1103: // data loaded
			listview.setVisibility(View.VISIBLE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			break;
		case 1105: // no data
			listview.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.VISIBLE);
			loadingview.setVisibility(View.GONE);
			break;
		case 1108: // loading
			listview.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			loadingview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

}
