/*
 * Applies the results of a post send to PostMsgView, on the looper of the thread that constructed
 * the view. Codes 2, 3, 4, 5 and 9 are handled and each calls hideSending; the first three and 5
 * show a failure, nothing, a success or a server message. Code 9 clears the form and may open the
 * new thread. Any other code, including the 1 that submitPost posts during a send, is ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;

class SendHandler extends Handler {
    final PostMsgView postView;

    SendHandler(PostMsgView view) {
        super();
        this.postView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                this.postView.hideSending();
                this.postView.showLongToast(R.string.send_fail);
                this.postView.dismissDialog();
                return;
            case 3:
                this.postView.hideSending();
                return;
            case 4:
                this.postView.hideSending();
                this.postView.showLongToast(R.string.send_success);
                this.postView.activity.setResult(Activity.RESULT_OK);
                this.postView.activity.finish();
                // Code 4 sets RESULT_OK and finishes the activity, so the caller sees a successful
                // post.
                this.postView.goBack();
                return;
            case 5:
                this.postView.hideSending();
                String message = (String) msg.obj;
                // A null or empty text falls back to the generic failure string; otherwise the
                // given text is shown as it is.
                if (message == null || "".equals(message)) {
                    this.postView.showLongToast(R.string.send_fail);
                    return;
                } else {
                    this.postView.showLongToast(message);
                    return;
                }
            case 9:
                // Read before clearInput empties titleEdit, so the detail screen still gets the
                // posted title.
                String title = this.postView.titleEdit.getText().toString();
                this.postView.hideSending();
                String tid = (String) msg.obj;
                this.postView.showLongToast(R.string.send_success);
                this.postView.clearInput();
                // A blank id such as "  " trims to length 0, so no detail screen opens and only
                // the toast and cleared form remain.
                if (tid != null && tid.trim().length() > 0) {
                    Intent intent = new Intent(this.postView.context, ThreadDetailActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("titleName", title);
                    // themeName is set only by setTheme; a pick from the theme list does not
                    // update it.
                    intent.putExtra("plateName", this.postView.themeName);
                    this.postView.activity.startActivity(intent);
                    this.postView.animateLeftIn();
                }
                if (this.postView.finishAfterSend) {
                    this.postView.activity.finish();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
