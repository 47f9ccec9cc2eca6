package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ItemClickListener;

final class TemplateHostCallback implements ItemClickListener {
	private OrderTableLoader host; 

	TemplateHostCallback(OrderTableLoader orderTableLoader) {
		host = orderTableLoader;
	}

	@Override
	public final void onItemClick(int type) {
		// The click type is ignored, and every item click refreshes the owner's list.
		host.activity.activity.selectOrderRow();
	}
}
