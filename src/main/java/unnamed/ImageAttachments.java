/*
 * Keeps images as the one list behind the grid, with picked URIs first and the add cell last; the
 * constructor, clear, restoreState and onActivityResult each keep that order, and getPaths relies
 * on it. init must run before any call that notifies the adapter. upload runs off the main thread,
 * reports each cell's state as messages to UploadHandler, and records finished uploads in
 * uploadedIds so a later call reuses their ids; reset and clear forget them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.bean.AddPicItemBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 附件图片: the GridView of picked images (their content URIs) with an add cell at the end, and
 * their upload (POST api/upload) with each cell's progress shown through UploadHandler.
 */
class ImageAttachments {
	/**
	 * Request code given to startActivityForResult by the add cell; onActivityResult only takes
	 * results that carry it.
	 */
	static final int REQUEST_PICK_IMAGE = 701;
	static final String UPLOAD_PATH = "api/upload";
	/** The add cell's entry, always last in images. */
	static final String ADD_ITEM = "";

	View container;
	private Activity activity;
	private ImageAdapter adapter;
	private final List<String> images = new ArrayList<String>();
	/** Attachment ids of images already uploaded, so a resend skips them. */
	private final Map<String, String> uploadedIds = new ConcurrentHashMap<String, String>();
	private final Handler uploadHandler = new UploadHandler(this);

	ImageAttachments() {
		// Starts with only the add cell, so the grid shows one cell before anything is picked.
		images.add(ADD_ITEM);
	}

	void init(Activity activity, GridView gridView) {
		this.activity = activity;
		this.container = gridView;
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
	}

	/**
	 * The grid's entries: the picked images, then the add cell.
	 */
	List<String> getImages() {
		return images;
	}

	List<String> getPaths() {
		// Drops the last entry, the add cell, and copies the rest; with only the add cell left
		// this returns an empty list.
		return new ArrayList<String>(images.subList(0, images.size() - 1));
	}

	void clear() {
		images.clear();
		images.add(ADD_ITEM);
		uploadedIds.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Forgets earlier uploads and redraws the cells without upload state.
	 */
	void reset() {
		uploadedIds.clear();
		adapter.notifyDataSetChanged();
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			// Inserted just before the add cell so it stays last; e.g. [a, add] becomes [a, b,
			// add].
			images.add(images.size() - 1, data.getData().toString());
			adapter.notifyDataSetChanged();
		}
	}

	void saveState(Bundle outState) {
		// Only the picked paths are saved; restoreState appends the add cell again after reading
		// them back.
		outState.putStringArrayList("attachments", new ArrayList<String>(getPaths()));
	}

	void restoreState(Bundle inState) {
		ArrayList<String> saved = inState.getStringArrayList("attachments");
		// With no saved attachments the current entries stay as they are.
		if (saved != null) {
			images.clear();
			images.addAll(saved);
			images.add(ADD_ITEM);
			adapter.notifyDataSetChanged();
		}
	}

	void showToast(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Redraws the cells without upload state, ready for another send.
	 */
	void onSendFailed() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Uploads the images not uploaded yet, on the calling background thread, showing each one's
	 * progress in its cell. Returns the attachment ids joined by commas, or null after posting the
	 * send failure when one upload fails.
	 */
	String upload(Context context, List<String> paths) {
		// Every picked entry is marked as waiting first, so all cells show a state before the
		// first upload starts.
		List<String> pending = new ArrayList<String>();
		for (String path : paths) {
			if (!ADD_ITEM.equals(path)) {
				pending.add(path);
				showProgress(16385, path, "等待上传");
			}
		}
		StringBuilder ids = new StringBuilder();
		for (String path : pending) {
			String id = uploadedIds.get(path);
			// A path already in uploadedIds keeps its earlier id and is not sent again; e.g. with
			// a uploaded before as 5 and b now returning 9, the result is 5,9.
			if (id == null) {
				showProgress(16386, path, "正在上传…");
				id = uploadImage(context, path);
				if (id == null) {
					showProgress(16388, path, "上传失败");
					// Stops at the first failure; ids uploaded before it stay in uploadedIds, so
					// the next send only retries the rest.
					uploadHandler.sendEmptyMessage(4195329);
					return null;
				}
				uploadedIds.put(path, id);
			}
			showProgress(16387, path, "上传成功");
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(id);
		}
		// With no picked images the loop adds nothing and the result holds no ids rather than
		// being null.
		return ids.toString();
	}

	private void showProgress(int what, String path, String progress) {
		AddPicItemBean item = new AddPicItemBean();
		item.setPicPath(path);
		item.setProgress(progress);
		// Each state goes to UploadHandler as a message whose object carries the path and the
		// text, so the cell is changed on the handler's thread rather than on the uploading one.
		uploadHandler.obtainMessage(what, item).sendToTarget();
	}

	private String uploadImage(Context context, String path) {
		Uri uri = Uri.parse(path);
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", uri.getLastPathSegment());
		try {
			// The whole file is read into memory and sent Base64-encoded without line breaks as
			// the data field, with the URI's last path segment as its name.
			InputStream in = context.getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			params.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			return null;
		}
		Api.Result result = Api.post(context, UPLOAD_PATH, params);
		// A non-zero code is a failure; otherwise the attachment id is read from aid in the
		// answer's data object.
		if (result.code != 0) {
			return null;
		}
		return result.data.getAsJsonObject().get("aid").getAsString();
	}

	/**
	 * One cell per entry: the image with its upload state (tagged by path for UploadHandler), or
	 * the add cell that opens the image picker.
	 */
	class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are 64 density-independent pixels square, e.g. 128 pixels at density 2.0.
			int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
			final String path = images.get(position);
			// Views are built afresh on every call, so a redraw drops any upload state shown
			// before; reset and onSendFailed depend on this.
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (ADD_ITEM.equals(path)) {
				image.setImageResource(android.R.drawable.ic_menu_add);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				return image;
			}
			FrameLayout cell = new FrameLayout(activity);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setImageURI(Uri.parse(path));
			cell.addView(image);
			RelativeLayout stateLayout = new RelativeLayout(activity);
			// Hidden until an upload state arrives; the half-transparent black layer then sits
			// over the image.
			stateLayout.setTag(path + "upload_state_layout");
			stateLayout.setBackgroundColor(0x80000000);
			stateLayout.setVisibility(View.GONE);
			TextView progressView = new TextView(activity);
			progressView.setTag(path + "progress_view");
			progressView.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			stateLayout.addView(progressView, progressParams);
			// Shown after a failed upload: a tap removes the image.
			ImageButton uploadControl = new ImageButton(activity);
			uploadControl.setTag(path + "upload_control");
			uploadControl.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			uploadControl.setFocusable(false);
			uploadControl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first entry equal to path together with its uploaded id, so a
					// later send neither shows nor sends it.
					images.remove(path);
					uploadedIds.remove(path);
					notifyDataSetChanged();
				}
			});
			RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			controlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			stateLayout.addView(uploadControl, controlParams);
			cell.addView(stateLayout, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return cell;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on picked images do nothing; only the add cell opens a picker, for any image
			// type.
			if (ADD_ITEM.equals(images.get(position))) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		}
	}
}
