/*
 * Repaints a detail screen when message 1 arrives. The activity's current data, if any, is bound
 * to its value views, and the loading view is dismissed in every case.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

final class DetailTemplateHandler extends Handler {
	private DetailTemplateActivity template;

	DetailTemplateHandler(DetailTemplateActivity detailTemplate) {
		template = detailTemplate;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (template.currentData != null)
				template.bindData(template.valueViews, template.currentData);
			template.loadingView.dismiss();
			break;
		default:
			break;
		}
	}
}
