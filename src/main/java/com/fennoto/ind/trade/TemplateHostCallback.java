package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ItemClickListener;

final class TemplateHostCallback implements ItemClickListener {
	private OrderTableLoader host; 

	TemplateHostCallback(OrderTableLoader orderTableLoader) {
		host = orderTableLoader;
	}

	@Override
	public final void onItemClick(int position) {
		// The click position is ignored, and every item click opens the selected order for change.
		host.handler.activity.selectOrderRow();
	}
}
