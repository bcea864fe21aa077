/*
 * Applies upload progress and failure messages to the image rows of an ImageAttachments owner.
 * Each progress message carries an AddPicItemBean in obj. The row's views are found in
 * owner.container by tags built from the picture path plus a fixed suffix, so those tags must be
 * set when the rows are created. Codes 16385 to 16387 are handled alike, 16388 shows the control
 * button again, and 4195329 reports a send failure to the owner.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.AddPicItemBean;

class UploadHandler extends Handler {
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the creating thread,
	 * so messages are handled, and views changed, on that thread.
	 */
	UploadHandler(ImageAttachments imageAttachments) {
		this.owner = imageAttachments;
	}
	final ImageAttachments owner;

	@Override
	public void handleMessage(Message msg) {
		AddPicItemBean imageItem;
		switch (msg.what) {
		case 16385:
			imageItem = (AddPicItemBean) msg.obj;
			// Tags are the picture path followed by a suffix, e.g. a path p gives p +
			// "upload_state_layout".
			RelativeLayout uploadStateLayout1 = (RelativeLayout) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_state_layout");
			ImageButton uploadControl1 = (ImageButton) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_control");
			TextView progressView1 = (TextView) owner.container.findViewWithTag(imageItem.getPicPath() + "progress_view");
			uploadStateLayout1.setVisibility(View.VISIBLE);
			uploadControl1.setVisibility(View.GONE);
			progressView1.setText(imageItem.getProgress());
			break;
		case 16386:
			imageItem = (AddPicItemBean) msg.obj;
			RelativeLayout uploadStateLayout2 = (RelativeLayout) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_state_layout");
			ImageButton uploadControl2 = (ImageButton) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_control");
			TextView progressView2 = (TextView) owner.container.findViewWithTag(imageItem.getPicPath() + "progress_view");
			uploadStateLayout2.setVisibility(View.VISIBLE);
			uploadControl2.setVisibility(View.GONE);
			progressView2.setText(imageItem.getProgress());
			break;
		case 16387:
			imageItem = (AddPicItemBean) msg.obj;
			RelativeLayout uploadStateLayout3 = (RelativeLayout) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_state_layout");
			ImageButton uploadControl3 = (ImageButton) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_control");
			TextView progressView3 = (TextView) owner.container.findViewWithTag(imageItem.getPicPath() + "progress_view");
			uploadStateLayout3.setVisibility(View.VISIBLE);
			uploadControl3.setVisibility(View.GONE);
			progressView3.setText(imageItem.getProgress());
			break;
		case 16388:
			imageItem = (AddPicItemBean) msg.obj;
			RelativeLayout uploadStateLayout4 = (RelativeLayout) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_state_layout");
			ImageButton uploadControl4 = (ImageButton) owner.container.findViewWithTag(imageItem.getPicPath() + "upload_control");
			uploadStateLayout4.setVisibility(View.VISIBLE);
			// Unlike the three cases above, this case makes the control button visible and leaves
			// the progress text as it was.
			uploadControl4.setVisibility(View.VISIBLE);
			break;
		case 4195329:
			// The failure case reads only owner and never uses msg.obj.
			owner.showToast(R.string.send_fail);
			owner.onSendFailed();
			break;
		}
	}

}
